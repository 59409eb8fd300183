package Calvatec.ICQ.Dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveUinActionListener implements ActionListener {
  RemoveUinDialog dialog;
  RemoveUinActionListener(RemoveUinDialog adaptee){
    this.dialog = adaptee;
  }
  /**
   * Every action, whatever its source, goes to onRetry.
   */
  public void actionPerformed(ActionEvent e) {
    dialog.onRetry(e);
  }

}
