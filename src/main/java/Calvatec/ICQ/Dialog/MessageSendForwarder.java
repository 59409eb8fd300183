/*
 * Passes each action event it receives, unchanged, to onSendClicked on the MessageDialog given at
 * construction.
 */
package Calvatec.ICQ.Dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MessageSendForwarder implements ActionListener {
    MessageDialog messageDialog;

    MessageSendForwarder(MessageDialog messageDialog) {
      this.messageDialog = messageDialog;
    }

    public void actionPerformed(ActionEvent e) {
      messageDialog.onSendClicked(e);
    }
  }
