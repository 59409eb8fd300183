/*
 * Hands each action event to the welcome dialog's onNextAction, keeping no state but that dialog.
 */
package Calvatec.ICQ.Dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NextActionForwarder implements ActionListener {
    WelcomeDialog target;

    NextActionForwarder(WelcomeDialog target) {
      this.target = target;
    }

    public void actionPerformed(ActionEvent e) {
      target.onNextAction(e);
    }
}
