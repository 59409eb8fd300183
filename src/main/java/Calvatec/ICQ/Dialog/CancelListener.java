/*
 * Relays action events to the RemoveUinDialog it was built with, calling onCancel, which closes
 * that dialog without any further step.
 */
package Calvatec.ICQ.Dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener
  implements ActionListener
{
  RemoveUinDialog owner;

  CancelListener(RemoveUinDialog paramRemoveUinDialog)
  {
    this.owner = paramRemoveUinDialog;
  }

  public void actionPerformed(ActionEvent paramActionEvent) {
    this.owner.onCancel(paramActionEvent);
  }
}
