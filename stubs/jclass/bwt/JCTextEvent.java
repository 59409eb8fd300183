// Stand-in for jclass.bwt.JCTextEvent (missing from the partial jclass copy): a text change that
// listeners may veto by clearing doit.
package jclass.bwt;

public class JCTextEvent extends JCAWTEvent {

    boolean doit = true;
    int start, end;
    String text;

    public JCTextEvent(Object source, int start, int end, String text) {
        super(source, 0);
        this.start = start;
        this.end = end;
        this.text = text;
    }
}
