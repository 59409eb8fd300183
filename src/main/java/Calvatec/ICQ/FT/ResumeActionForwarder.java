/*
 * Routes a resume button press, unchanged, to the onResume method of the replace dialog passed in
 * at construction.
 */
package Calvatec.ICQ.FT;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResumeActionForwarder implements ActionListener
{
    FileReplaceDialog transferDlg;

    ResumeActionForwarder (FileReplaceDialog myDialog)
    {
        this.transferDlg = myDialog;
    }

    public void actionPerformed(ActionEvent evt)
    {
        transferDlg.onResume(evt);
    }
}
