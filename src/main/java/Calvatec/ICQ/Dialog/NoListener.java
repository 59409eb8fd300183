/*
 * Forwards every action event to the message dialog's onNoClicked, unchanged.
 */
package Calvatec.ICQ.Dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NoListener implements ActionListener {
    MessageDialog target;

    NoListener(MessageDialog target) {
      this.target = target;
    }

    public void actionPerformed(ActionEvent e) {
      target.onNoClicked(e);
    }
}
