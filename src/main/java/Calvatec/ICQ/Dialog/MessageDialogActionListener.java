/*
 * Routes every action event, whatever its source, to onCancelClicked of the MessageDialog given at
 * construction.
 */
package Calvatec.ICQ.Dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MessageDialogActionListener implements ActionListener {
  MessageDialog dialog;
  MessageDialogActionListener(MessageDialog adaptee){
    this.dialog = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    dialog.onCancelClicked(e);
  }

}
