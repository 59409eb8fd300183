package Calvatec.ICQ.Dialog;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

// Forwards checkbox state changes to the firewall dialog.
class CheckboxListener implements ItemListener { 
  FirewallDialog firewallDialog;
  
  CheckboxListener(FirewallDialog invoker) {
    firewallDialog = invoker;
  }
  
  /**
   * Every selection or deselection is passed unchanged to the firewall dialog's fixed-port
   * handler.
   */
  public void itemStateChanged(ItemEvent itemEvent) {
    firewallDialog.onFixedPortToggled(itemEvent);
  }
}
