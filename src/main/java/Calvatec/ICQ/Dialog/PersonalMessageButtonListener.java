/*
 * Passes each action event to the search dialog's onPersonalMessageClicked unchanged; it holds
 * only the dialog given at construction.
 */
package Calvatec.ICQ.Dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PersonalMessageButtonListener implements ActionListener {
    SearchDirectoryDialog target;

    PersonalMessageButtonListener(SearchDirectoryDialog target) {
      this.target = target;
    }

    public void actionPerformed(ActionEvent e) {
      target.onPersonalMessageClicked(e);
    }
}
