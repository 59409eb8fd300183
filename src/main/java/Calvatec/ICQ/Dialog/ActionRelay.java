/*
 * Relays button action events to the FileReceiveDialog it was built with, calling its
 * askDeclineReason handler with the unchanged event.
 */
package Calvatec.ICQ.Dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionRelay
  implements ActionListener
{
  FileReceiveDialog owner;

  ActionRelay(FileReceiveDialog paramFileReceiveDialog)
  {
    this.owner = paramFileReceiveDialog;
  }

  public void actionPerformed(ActionEvent paramActionEvent) {
    this.owner.askDeclineReason(paramActionEvent);
  }
}
