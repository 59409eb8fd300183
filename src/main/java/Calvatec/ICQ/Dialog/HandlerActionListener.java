package Calvatec.ICQ.Dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event to the welcome dialog's onCancelAction method.
 */
class HandlerActionListener implements ActionListener {
    WelcomeDialog handler;

    HandlerActionListener(WelcomeDialog dialog) {
        handler = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        handler.onCancelAction(event);
    }
}
