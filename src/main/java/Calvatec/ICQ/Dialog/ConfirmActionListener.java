/*
 * Action listener that passes each action event on to its FirewallDialog's onDone method.
 */
package Calvatec.ICQ.Dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmActionListener implements ActionListener {
    FirewallDialog target;

    ConfirmActionListener(FirewallDialog dialog) {
        target = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        target.onDone(event);
    }
}
