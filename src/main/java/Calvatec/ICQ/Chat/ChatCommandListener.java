/*
 * Hands every action event to the frame's onFontOk unchanged; the frame given at construction is
 * the only state kept.
 */
package Calvatec.ICQ.Chat;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the font chooser's answer to the frame.
 */
class ChatCommandListener implements ActionListener {
	ChatFrame owner;

	ChatCommandListener(ChatFrame chatframe) {
		owner = chatframe;
	}

	public void actionPerformed(ActionEvent actionevent) {
		owner.onFontOk(actionevent);
	}
}
