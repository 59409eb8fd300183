// Stands in for the missing VectorSubfocusListener of the jbcl library.
package borland.jbcl.model;

import java.util.EventListener;

public interface VectorSubfocusListener extends EventListener
{
	public void subfocusChanging(VectorSubfocusEvent e);
	public void subfocusChanged(VectorSubfocusEvent e);
}
