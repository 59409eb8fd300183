/*
 * Relays each item state change to the firewall dialog's onSocksAuthToggled handler, passing the
 * event through unchanged so that the dialog does all of the work.
 */
package Calvatec.ICQ.Dialog;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SocksAuthItemListener
  implements ItemListener
{
  FirewallDialog dialog;
  
  SocksAuthItemListener(FirewallDialog paramFirewallDialog)
  {
    this.dialog = paramFirewallDialog;
  }
  
  public void itemStateChanged(ItemEvent paramItemEvent)
  {
    this.dialog.onSocksAuthToggled(paramItemEvent);
  }
}
