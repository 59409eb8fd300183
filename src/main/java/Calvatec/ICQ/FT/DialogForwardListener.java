package Calvatec.ICQ.FT;

import java.awt.event.ActionEvent;

/**
 * Forwards action events to the transfer dialog's abort method.
 */
class DialogForwardListener implements java.awt.event.ActionListener {
    FileTransferDialog ad;

    DialogForwardListener(FileTransferDialog ad) {
        this.ad = ad;
    }

    public void actionPerformed(ActionEvent e) {
        ad.abort(e);
    }
}
