// Stand-in for jclass.bwt.JCTextCursorEvent (missing from the partial jclass copy): a move of the
// text cursor that listeners may veto by clearing doit, or redirect through newPosition.
package jclass.bwt;

public class JCTextCursorEvent extends JCAWTEvent {

    boolean doit = true;
    int oldPosition, newPosition;

    public JCTextCursorEvent(Object source, int oldPosition, int newPosition) {
        super(source, 0);
        this.oldPosition = oldPosition;
        this.newPosition = newPosition;
    }
}
