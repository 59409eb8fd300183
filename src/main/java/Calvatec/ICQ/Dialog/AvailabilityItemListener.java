/*
 * Forwards each item state change from the component it is registered on to the owner preferences
 * dialog's onAvailabilityChanged handler, passing the event unchanged.
 */
package Calvatec.ICQ.Dialog;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class AvailabilityItemListener
  implements ItemListener
{
  OwnerPrefsDialog dialog;
  
  AvailabilityItemListener(OwnerPrefsDialog paramOwnerPrefsDialog)
  {
    this.dialog = paramOwnerPrefsDialog;
  }
  
  public void itemStateChanged(ItemEvent paramItemEvent)
  {
    this.dialog.onAvailabilityChanged(paramItemEvent);
  }
}
