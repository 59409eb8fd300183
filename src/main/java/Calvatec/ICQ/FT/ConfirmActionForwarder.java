/*
 * Forwards a button press to the owning FileReplaceDialog's onSaveAs handler, passing the event on
 * unchanged.
 */
package Calvatec.ICQ.FT;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmActionForwarder implements ActionListener
{
  FileReplaceDialog dialog;
  
  ConfirmActionForwarder(FileReplaceDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    this.dialog.onSaveAs(e);
  }
}
