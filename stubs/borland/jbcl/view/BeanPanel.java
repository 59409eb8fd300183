// Stands in for the missing BeanPanel of the jbcl library: the panel that jbcl views build on. It turns
// mouse, key and focus events into the hooks its subclasses override and fires their action events.
package borland.jbcl.view;

import borland.jbcl.util.ActionMulticaster;

import java.awt.AWTEvent;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class BeanPanel extends Panel {
    // paint state bit 2: focused
    protected int paintFlags;
    protected boolean showFocusRect = true;
    // 2 while focused, else 0
    protected int focusState;
    private boolean raised;
    private ActionMulticaster actionListeners = new ActionMulticaster();

    public BeanPanel() {
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
    }

    public void setRaised(boolean raised) {
        this.raised = raised;
    }

    public boolean isRaised() {
        return raised;
    }

    public void setPanelEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    public boolean isPanelEnabled() {
        return isEnabled();
    }

    /**
     * False keeps the panel from taking the focus, as toolbar buttons do.
     */
    public void setFocusAware(boolean aware) {
        setFocusable(aware);
    }

    public void addActionListener(ActionListener l) {
        actionListeners.add(l);
    }

    protected void fireActionEvent(ActionEvent e) {
        actionListeners.dispatch(e);
    }

    protected void processFocusEvent(FocusEvent e) {
        focusState = e.getID() == FocusEvent.FOCUS_GAINED ? 2 : 0;
        paintFlags = (paintFlags & ~2) | (showFocusRect ? focusState : 0);
        super.processFocusEvent(e);
    }

    protected void processMouseEvent(MouseEvent e) {
        switch (e.getID()) {
        case MouseEvent.MOUSE_PRESSED:
            processMousePressed(e);
            break;
        case MouseEvent.MOUSE_RELEASED:
            processMouseReleased(e);
            break;
        case MouseEvent.MOUSE_ENTERED:
            processMouseEntered(e);
            break;
        case MouseEvent.MOUSE_EXITED:
            processMouseExited(e);
            break;
        }
        super.processMouseEvent(e);
    }

    protected void processKeyEvent(KeyEvent e) {
        if (e.getID() == KeyEvent.KEY_PRESSED)
            processKeyPressed(e);
        else if (e.getID() == KeyEvent.KEY_RELEASED)
            processKeyReleased(e);
        super.processKeyEvent(e);
    }

    protected void processMousePressed(MouseEvent e) {}
    protected void processMouseReleased(MouseEvent e) {}
    protected void processMouseEntered(MouseEvent e) {}
    protected void processMouseExited(MouseEvent e) {}
    protected void processKeyPressed(KeyEvent e) {}
    protected void processKeyReleased(KeyEvent e) {}
}
