// Stand-in for jclass.bwt.JCActionEvent (missing from the partial jclass copy): a BWT component's
// action (a click on a button, a double click or Enter on a list row).
package jclass.bwt;

public class JCActionEvent extends JCAWTEvent {

    String command;
    int modifiers;

    public JCActionEvent(Object source, int id, String command) {
        this(source, id, command, 0);
    }

    public JCActionEvent(Object source, int id, String command, int modifiers) {
        super(source, id);
        this.command = command;
        this.modifiers = modifiers;
    }

    public String getActionCommand() {
        return command;
    }

    public int getModifiers() {
        return modifiers;
    }
}
