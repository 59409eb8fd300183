/*
 * Holds the ChatFrame given at construction and hands it every item event unfiltered.
 */
package Calvatec.ICQ.Chat;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemForwarder implements ItemListener {
	ChatFrame owner;

	ItemForwarder(ChatFrame chatframe) {
		owner = chatframe;
	}

	public void itemStateChanged(ItemEvent itemevent) {
		owner.onSoundsToggled(itemevent);
	}
}
