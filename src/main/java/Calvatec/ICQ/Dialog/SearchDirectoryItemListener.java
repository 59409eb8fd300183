/*
 * Forwards every item-change event to onResultSelectionChanged of the SearchDirectoryDialog this
 * listener was built with.
 */
package Calvatec.ICQ.Dialog;

import jclass.bwt.JCItemEvent;
import jclass.bwt.JCItemListener;

class SearchDirectoryItemListener implements JCItemListener {
  SearchDirectoryDialog dialog;
  SearchDirectoryItemListener(SearchDirectoryDialog adaptee) {
    this.dialog = adaptee;
  }



      public void itemChanged(JCItemEvent e) {
      dialog.onResultSelectionChanged(e);

  }

}
