// Stand-in for jclass.bwt.JCAWTEvent (missing from the partial jclass copy): the base of the BWT
// events, a source and an event id.
package jclass.bwt;

public class JCAWTEvent extends java.util.EventObject {

    protected int id;

    public JCAWTEvent(Object source, int id) {
        super(source);
        this.id = id;
    }

    public int getID() {
        return id;
    }
}
