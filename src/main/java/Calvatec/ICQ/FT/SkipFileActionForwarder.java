/*
 * Routes a skip-file button press, unchanged, to skipFile on the transfer dialog passed in at
 * construction.
 */
package Calvatec.ICQ.FT;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SkipFileActionForwarder implements ActionListener
{
    FileTransferDialog transferDlg;

    SkipFileActionForwarder (FileTransferDialog myDialog)
    {
        this.transferDlg = myDialog;
    }

    public void actionPerformed(ActionEvent evt)
    {
        transferDlg.skipFile (evt);
    }
}
