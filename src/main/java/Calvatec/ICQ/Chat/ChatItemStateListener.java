/*
 * Passes each item change straight to the frame's onOverrideToggled; it keeps no state beyond the
 * frame given at construction.
 */
package Calvatec.ICQ.Chat;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Routes the Override checkbox's changes to the frame.
 */
class ChatItemStateListener implements ItemListener {
	ChatFrame owner;

	ChatItemStateListener(ChatFrame chatframe) {
		owner = chatframe;
	}

	public void itemStateChanged(ItemEvent itemevent) {
		owner.onOverrideToggled(itemevent);
	}
}
