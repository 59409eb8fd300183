/*
 * Action listener whose every action event calls saveToDefaultDirectory on its FileReceiveDialog,
 * passing the event along unchanged.
 */
package Calvatec.ICQ.Dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FieldActionListener implements ActionListener {
    FileReceiveDialog frame;

    FieldActionListener(FileReceiveDialog dialog) {
        frame = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        frame.saveToDefaultDirectory(event);
    }
}
