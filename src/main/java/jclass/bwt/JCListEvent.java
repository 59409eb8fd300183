/*
 * Describes a selection in a JCListInterface source. The constructor passes Event.LIST_SELECT and
 * the item found by source.getItem(index) to JCItemEvent, and also keeps the index, column and
 * originating AWT event. The selected flag starts as true.
 */
package jclass.bwt;

import java.awt.Event;

public class JCListEvent extends JCItemEvent {

    public static final int ADDED = 0;
    public static final int REMOVED = 1;
    public static final int CHANGED = 2;

    Event event;
    int index;
    int column;
    boolean selected;

    public int getIndex() {
        return index;
    }

    public int getColumn() {
        return column;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Overwrites the flag the constructor set to true. After that, isSelected returns whatever
     * value was last stored here.
     */
    public void setSelected(boolean sel) {
        selected = sel;
    }

    public Event getEvent() {
        return event;
    }

    public JCListEvent(JCListInterface source, Event evt, int index, int col, int state) {
        super(source, Event.LIST_SELECT, source.getItem(index), state);
        selected = true;
        event = evt;
        this.index = index;
        column = col;
    }
}
