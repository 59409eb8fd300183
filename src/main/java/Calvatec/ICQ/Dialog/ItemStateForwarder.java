package Calvatec.ICQ.Dialog;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Forwards item state changes to the welcome dialog's onFirewallToggled method.
 */
class ItemStateForwarder implements ItemListener {
    WelcomeDialog handler;

    ItemStateForwarder(WelcomeDialog dialog) {
        handler = dialog;
    }

    public void itemStateChanged(ItemEvent event) {
        handler.onFirewallToggled(event);
    }
}
