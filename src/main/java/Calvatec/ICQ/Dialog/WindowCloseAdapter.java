/*
 * Relays window-closing events to the WelcomeDialog it was built with, calling its
 * onWindowClosing; WindowAdapter ignores all other window events.
 */
package Calvatec.ICQ.Dialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter extends WindowAdapter
{
  WelcomeDialog owner;

  WindowCloseAdapter(WelcomeDialog paramWelcomeDialog)
  {
    this.owner = paramWelcomeDialog;
  }

  public void windowClosing(WindowEvent paramWindowEvent) {
    this.owner.onWindowClosing(paramWindowEvent);
  }
}
