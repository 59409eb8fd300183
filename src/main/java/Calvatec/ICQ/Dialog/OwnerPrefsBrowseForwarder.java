/*
 * Hands every action event it receives, unchanged, to onBrowse on the OwnerPrefsDialog supplied
 * when it was created.
 */
package Calvatec.ICQ.Dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerPrefsBrowseForwarder implements ActionListener 
{
    OwnerPrefsDialog ownerPrefsDialog;

    OwnerPrefsBrowseForwarder(OwnerPrefsDialog ownerPrefsDialog) {
      this.ownerPrefsDialog = ownerPrefsDialog;
    }

    public void actionPerformed(ActionEvent e) {
      ownerPrefsDialog.onBrowse(e);
    }
  }
