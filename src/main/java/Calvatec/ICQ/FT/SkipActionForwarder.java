/*
 * Routes a skip button press, unchanged, to the onSkip method of the replace dialog passed in at
 * construction.
 */
package Calvatec.ICQ.FT;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SkipActionForwarder implements ActionListener
{
    FileReplaceDialog transferDlg;

    SkipActionForwarder (FileReplaceDialog myDialog)
    {
        this.transferDlg = myDialog;
    }

    public void actionPerformed(ActionEvent evt)
    {
        transferDlg.onSkip(evt);
    }
}
