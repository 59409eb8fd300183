/*
 * Forwards the window-closing event of a FirewallDialog to its onWindowClosing method and ignores
 * all other window events.
 */
package Calvatec.ICQ.Dialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter2 extends WindowAdapter {


  FirewallDialog dialog;
  WindowCloseAdapter2(FirewallDialog adaptee){
    this.dialog = adaptee;
  }


     public void windowClosing(WindowEvent e) {
    dialog.onWindowClosing(e);
  }
}
