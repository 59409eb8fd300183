/*
 * Forwards every action event to onExecuteClicked of the SearchDirectoryDialog this listener was
 * built with.
 */
package Calvatec.ICQ.Dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SearchDirectoryExecuteListener implements ActionListener {
  SearchDirectoryDialog dialog;
  SearchDirectoryExecuteListener(SearchDirectoryDialog adaptee) {
    this.dialog = adaptee;
  }

     public void actionPerformed(ActionEvent e) {
    dialog.onExecuteClicked(e);
  }
}
