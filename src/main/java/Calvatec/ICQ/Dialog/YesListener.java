/*
 * Passes each action event from the button it listens to on to onYesClicked of the MessageDialog
 * it was built with.
 */
package Calvatec.ICQ.Dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class YesListener implements ActionListener {
    MessageDialog target;

    YesListener(MessageDialog target) {
      this.target = target;
    }

    public void actionPerformed(ActionEvent e) {
      target.onYesClicked(e);
    }
}
