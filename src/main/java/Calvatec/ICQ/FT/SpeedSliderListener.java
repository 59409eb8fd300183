package Calvatec.ICQ.FT;

import jclass.bwt.JCAdjustmentEvent;
import jclass.bwt.JCAdjustmentListener;

/**
 * Forwards slider adjustments to FileTransferDialog.onSpeedChanged, which passes the new value to
 * the engine.
 */
class SpeedSliderListener implements JCAdjustmentListener
{
  FileTransferDialog transferDialog;
  
  SpeedSliderListener(FileTransferDialog paramFileTransferDialog)
  {
    this.transferDialog = paramFileTransferDialog;
  }
  
  public void adjustmentValueChanged(JCAdjustmentEvent paramJCAdjustmentEvent)
  {
    this.transferDialog.onSpeedChanged(paramJCAdjustmentEvent);
  }
}
