/*
 * Forwards window closing to the prefs dialog's onWindowClosing; other window events keep
 * WindowAdapter's empty handlers.
 */
package Calvatec.ICQ.Dialog;

import java.awt.event.WindowEvent;
import java.awt.event.WindowAdapter;

class PrefsWindowAdapter extends WindowAdapter {
    OwnerPrefsDialog target;

    PrefsWindowAdapter(OwnerPrefsDialog target) {
      this.target = target;
    }

    public void windowClosing(WindowEvent e) {
      target.onWindowClosing(e);
    }
}
