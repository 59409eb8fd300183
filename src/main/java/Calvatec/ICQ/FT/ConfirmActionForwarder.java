package Calvatec.ICQ.FT;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards a button action to FileReplaceDialog.onSaveAs.
 */
class ConfirmActionForwarder implements ActionListener
{
  FileReplaceDialog dialog;
  
  ConfirmActionForwarder(FileReplaceDialog paramFileReplaceDialog)
  {
    this.dialog = paramFileReplaceDialog;
  }
  
  public void actionPerformed(ActionEvent paramActionEvent)
  {
    this.dialog.onSaveAs(paramActionEvent);
  }
}
