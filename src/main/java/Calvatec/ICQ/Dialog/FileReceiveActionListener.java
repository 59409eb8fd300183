/*
 * Passes every action event to the FileReceiveDialog given at construction, calling
 * saveToChosenDirectory with the event.
 */
package Calvatec.ICQ.Dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FileReceiveActionListener implements ActionListener {
  FileReceiveDialog dialog;
  FileReceiveActionListener(FileReceiveDialog adaptee) {
    this.dialog = adaptee;
  }


    public void actionPerformed(ActionEvent e) {
    dialog.saveToChosenDirectory(e);
  }
}
