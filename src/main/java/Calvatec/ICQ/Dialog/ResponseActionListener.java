/*
 * Action listener that forwards each action event to its ResponseDialog's onAction method.
 */
package Calvatec.ICQ.Dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResponseActionListener implements ActionListener {
    ResponseDialog panel;

    ResponseActionListener(ResponseDialog dialog) {
        panel = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        panel.onAction(event);
    }
}
