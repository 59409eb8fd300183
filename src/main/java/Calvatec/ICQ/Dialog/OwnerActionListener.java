package Calvatec.ICQ.Dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event to the remove-UIN dialog's onNext method.
 */
class OwnerActionListener implements ActionListener {
    RemoveUinDialog owner;

    OwnerActionListener(RemoveUinDialog dialog) {
        owner = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        owner.onNext(event);
    }
}
