// Stands in for the missing PlaceHolder of the jbcl library: marks a tab of TabsetPanel that has no component.
package borland.jbcl.control;

import java.awt.Component;

class PlaceHolder extends Component {
}
