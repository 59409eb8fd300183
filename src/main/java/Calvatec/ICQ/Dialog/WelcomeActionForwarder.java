/*
 * Routes each action event, unchanged and whatever its source, to onPrimaryAction on the
 * WelcomeDialog it was built with.
 */
package Calvatec.ICQ.Dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WelcomeActionForwarder implements ActionListener {
    WelcomeDialog welcomeDialog;
    WelcomeActionForwarder(WelcomeDialog welcomeDialog) {
      this.welcomeDialog = welcomeDialog;
    }
    public void actionPerformed(ActionEvent e) {
      welcomeDialog.onPrimaryAction(e);
    }
}
