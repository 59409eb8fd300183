/*
 * Forwards every action event it receives to the stored MessageDialog's onOkClicked handler.
 */
package Calvatec.ICQ.Dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionDelegate implements ActionListener {
    MessageDialog dialog;

    ActionDelegate( MessageDialog f ) {
        dialog = f;
    }

    public void actionPerformed( ActionEvent e ) {
        dialog.onOkClicked( e );
    }
}
