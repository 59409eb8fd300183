/*
 * Passes every item change it receives to the prefs dialog's onFirewallToggled, keeping only that
 * dialog as state.
 */
package Calvatec.ICQ.Dialog;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class FirewallItemForwarder implements ItemListener {
    OwnerPrefsDialog target;

    FirewallItemForwarder(OwnerPrefsDialog target) {
      this.target = target;
    }

    public void itemStateChanged(ItemEvent e) {
      target.onFirewallToggled(e);
    }
}
