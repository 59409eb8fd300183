/*
 * Relays each adjustment of the transfer dialog's speed slider to its onSpeedChanged method, which
 * passes the slider's current value to the controller.
 */
package Calvatec.ICQ.FT;

import jclass.bwt.JCAdjustmentEvent;
import jclass.bwt.JCAdjustmentListener;

class SpeedSliderListener implements JCAdjustmentListener
{
  FileTransferDialog transferDialog;
  
  SpeedSliderListener(FileTransferDialog transferDialog)
  {
    this.transferDialog = transferDialog;
  }
  
  public void adjustmentValueChanged(JCAdjustmentEvent e)
  {
    this.transferDialog.onSpeedChanged(e);
  }
}
