/*
 * Forwards each click to the frame's onShowMenu with the event unchanged; the frame given at
 * construction is the only state it keeps.
 */
package Calvatec.ICQ.Chat;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the Sleep button's clicks to the frame, which shows the menu again.
 */
class ChatButtonListener implements ActionListener {
	ChatFrame owner;

	ChatButtonListener(ChatFrame chatframe) {
		owner = chatframe;
	}

	public void actionPerformed(ActionEvent actionevent) {
		owner.onShowMenu(actionevent);
	}
}
