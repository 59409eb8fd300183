// Stand-in for jclass.bwt.JCItemEvent (missing from the partial jclass copy): an item of a BWT
// component was selected (stateChange 1) or deselected (2), as java.awt.event.ItemEvent counts.
package jclass.bwt;

public class JCItemEvent extends JCAWTEvent {

    Object item;
    int stateChange;

    public JCItemEvent(Object source, int id, Object item, int stateChange) {
        super(source, id);
        this.item = item;
        this.stateChange = stateChange;
    }

    public Object getItem() {
        return item;
    }

    public int getStateChange() {
        return stateChange;
    }
}
