/*
 * Relays each action event to onAddContactClicked of the SearchDirectoryDialog passed to the
 * constructor, whatever the event's source.
 */
package Calvatec.ICQ.Dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SearchDirectoryAddContactListener implements ActionListener {
  SearchDirectoryDialog dialog;
  SearchDirectoryAddContactListener(SearchDirectoryDialog adaptee) {
    this.dialog = adaptee;
  }

     public void actionPerformed(ActionEvent e) {
    dialog.onAddContactClicked(e);
  }

}
