/*
 * Turns a button press into a call on the replace dialog given at construction; the dialog
 * reference is set once and not changed.
 */
package Calvatec.ICQ.FT;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Relays the action event unchanged to FileReplaceDialog.onReplace.
 */
class CommandActionForwarder implements ActionListener
{
    FileReplaceDialog transferDlg;

    CommandActionForwarder (FileReplaceDialog myDialog)
    {
        this.transferDlg = myDialog;
    }

    public void actionPerformed(ActionEvent evt)
    {
        transferDlg.onReplace(evt);
    }
}
