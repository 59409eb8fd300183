/*
 * Forwards each action event, whatever its source, to onInfoClicked of the SearchDirectoryDialog
 * passed to this listener's constructor.
 */
package Calvatec.ICQ.Dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *
 * search directory dialog event listeners
 */

class SearchDirectoryInfoListener implements ActionListener {
  SearchDirectoryDialog dialog;
  SearchDirectoryInfoListener(SearchDirectoryDialog adaptee) {
    this.dialog = adaptee;
  }
    public void actionPerformed(ActionEvent e) {
    dialog.onInfoClicked(e);
  }

}
