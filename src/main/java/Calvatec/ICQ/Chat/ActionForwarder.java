/*
 * Holds the ChatFrame given at construction and hands it every action event, without checking the
 * event's source or command.
 */
package Calvatec.ICQ.Chat;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes action events to onTextColorOk.
 */
class ActionForwarder implements ActionListener {
	ChatFrame owner;

	ActionForwarder(ChatFrame chatframe) {
		owner = chatframe;
	}

	public void actionPerformed(ActionEvent actionevent) {
		owner.onTextColorOk(actionevent);
	}
}
