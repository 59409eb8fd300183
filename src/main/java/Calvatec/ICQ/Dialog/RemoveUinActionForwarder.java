package Calvatec.ICQ.Dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Forwards button clicks to the dialog. */
  class RemoveUinActionForwarder implements ActionListener {
    RemoveUinDialog removeUinDialog;

    RemoveUinActionForwarder(RemoveUinDialog removeUinDialog) {
      this.removeUinDialog = removeUinDialog;
    }

    /**
     * Every attached button lands here unchanged. onBack handles the Back button
     * itself.
     */
    public void actionPerformed(ActionEvent e) {
      removeUinDialog.onBack(e);
    }
  }
