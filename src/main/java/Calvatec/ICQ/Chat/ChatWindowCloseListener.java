/*
 * Passes the window-closing event unchanged to the frame's onWindowClosing; other window events
 * keep WindowAdapter's empty handlers.
 */
package Calvatec.ICQ.Chat;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Routes the window's close to the frame.
 */
class ChatWindowCloseListener extends WindowAdapter {
	ChatFrame owner;

	ChatWindowCloseListener(ChatFrame chatframe) {
		owner = chatframe;
	}

	public void windowClosing(WindowEvent windowevent) {
		owner.onWindowClosing(windowevent);
	}
}
