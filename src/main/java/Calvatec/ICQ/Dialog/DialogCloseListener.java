/*
 * Window adapter that forwards only window-closing events to its SearchDirectoryDialog's
 * onWindowClosing; all other window events keep WindowAdapter's empty defaults.
 */
package Calvatec.ICQ.Dialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter {
    SearchDirectoryDialog dialog;

    DialogCloseListener(SearchDirectoryDialog owner) {
        dialog = owner;
    }

    public void windowClosing(WindowEvent event) {
        dialog.onWindowClosing(event);
    }
}
