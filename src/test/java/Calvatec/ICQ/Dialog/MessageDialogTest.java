/*
 * Closing a modal notice from its window's close box must dispose it and enable its parent again.
 */
package Calvatec.ICQ.Dialog;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import org.junit.Test;

public class MessageDialogTest {
    @Test
    public void closeBoxOfAModalNoticeClosesItAndFreesTheParent() {
        Frame parent = new Frame();
        MessageDialog m = new MessageDialog(parent, null, true);
        m.configureMessage(32, "hello");
        assertFalse(parent.isEnabled());
        // WINDOW_CLOSING dispatched directly, as the close box sends it.
        m.dispatchEvent(new WindowEvent(m, WindowEvent.WINDOW_CLOSING));
        assertTrue(parent.isEnabled());
        assertFalse(m.isDisplayable());
        parent.dispose();
    }
}
