/*
 * Forwards each item-state change to the FirewallDialog's onOpenUdpToggled handler, passing the
 * ItemEvent unchanged.
 */
package Calvatec.ICQ.Dialog;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemStateRelay
        implements ItemListener {
    FirewallDialog target;

    ItemStateRelay(final FirewallDialog window) {
        this.target = window;
    }

    public void itemStateChanged(final ItemEvent event) {
        this.target.onOpenUdpToggled(event);
    }
}
