/*
 * Relays each action event to onActionPerformed of the RecipientInfoPanel passed to the
 * constructor, without any filtering.
 */
package Calvatec.ICQ.Dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RecipientInfoActionListener implements ActionListener {
  RecipientInfoPanel dialog;
  RecipientInfoActionListener(RecipientInfoPanel recipientInfoPanel) {
    this.dialog = recipientInfoPanel;
  }

   public void actionPerformed(ActionEvent e) {
      dialog.onActionPerformed(e);
 }
}
