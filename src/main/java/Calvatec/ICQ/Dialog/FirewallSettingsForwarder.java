/*
 * Sends each action event to the prefs dialog's onFirewallSettingsClicked unchanged; the dialog
 * given at construction is its only state.
 */
package Calvatec.ICQ.Dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FirewallSettingsForwarder implements ActionListener {
    OwnerPrefsDialog target;

    FirewallSettingsForwarder(OwnerPrefsDialog target) {
      this.target = target;
    }

    public void actionPerformed(ActionEvent e) {
      target.onFirewallSettingsClicked(e);
    }
}
