/*
 * Base panel for content shown inside a TaskDialog, holding the owner dialog and an optional
 * ContactEntry. Subclasses override onMessage, onNewItem and reset, and dispatchCommand turns a
 * panel command number into an event enqueued on the owner's dispatcher with id 102.
 */
package Calvatec.ICQ.Dialog;

import Calvatec.ICQ.ListStuff.ContactEntry;
import Calvatec.ICQ.NetAware.StatusConstants;
import Calvatec.ICQ.Utils.DebugLog;

import java.awt.Panel;

class DialogPanel extends Panel
  implements StatusConstants
{
  ContactEntry item = null;
  TaskDialog owner;

  DialogPanel(TaskDialog paramTaskDialog)
  {
    this.owner = paramTaskDialog; }

  DialogPanel(TaskDialog paramTaskDialog, ContactEntry paramContactEntry) {
    this.owner = paramTaskDialog;
    this.item = paramContactEntry;
  }

  int onMessage(int paramInt, Object paramObject) {
    return 0;
  }

  /**
   * The base version logs and then ends the whole process through System.exit, so panels that take
   * items override it, as UrlDialog does.
   */
  int onNewItem(int paramInt, Object paramObject) {
    DebugLog.logString("BCInsideDialog, onNewItem!", 0);
    System.exit(0);
    return 0;
  }

  void reset()
  {
  }

  /**
   * Each known command maps to one event code; for example 6 enqueues (owner, 102, 105, null).
   * Numbers not listed enqueue nothing.
   */
  protected void dispatchCommand(int paramInt) {
    if (paramInt == 6)
      this.owner.getDispatcher().enqueue(this.owner, 102, 105, null);
    else if (paramInt == 5)
      this.owner.getDispatcher().enqueue(this.owner, 102, 104, null);
    else if (paramInt == 7)
      this.owner.getDispatcher().enqueue(this.owner, 102, 120, null);
    else if (paramInt == 4)
      this.owner.getDispatcher().enqueue(this.owner, 102, 133, null);
    else if (paramInt == 11)
      this.owner.getDispatcher().enqueue(this.owner, 102, 134, null);
    else if (paramInt == 14)
      this.owner.getDispatcher().enqueue(this.owner, 102, 135, null);
    else if (paramInt == 15)
      this.owner.getDispatcher().enqueue(this.owner, 102, 136, null);
  }

  void setItem(ContactEntry paramContactEntry)
  {
    this.item = paramContactEntry;
  }
}
