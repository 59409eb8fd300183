/*
 * Passes each action event to the FirewallDialog given at construction by calling its onWebHelp
 * method.
 */
package Calvatec.ICQ.Dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FirewallWebHelpListener implements ActionListener {
  FirewallDialog dialog;
  FirewallWebHelpListener(FirewallDialog adaptee) {
    this.dialog = adaptee;
  }

     public void actionPerformed(ActionEvent e) {
    dialog.onWebHelp(e);
  }
}
