/*
 * Forwards every action event it receives to the ResponseDialog given at construction, by calling
 * its onAction method.
 */
package Calvatec.ICQ.Dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionDialogListener implements ActionListener {
  ResponseDialog dialog;
  ActionDialogListener(ResponseDialog adaptee) {
    this.dialog = adaptee;
  }


  public void actionPerformed(ActionEvent e) {
    dialog.onAction(e);
  }

}
