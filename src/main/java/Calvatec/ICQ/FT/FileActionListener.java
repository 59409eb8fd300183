package Calvatec.ICQ.FT;

import java.awt.event.ActionEvent;

/**
 * Forwards action events to onOkClicked on the completion dialog.
 */
class FileActionListener implements java.awt.event.ActionListener {
    TransferCompleteDialog ad;

    FileActionListener(TransferCompleteDialog ad) {
        this.ad = ad;
    }

    public void actionPerformed(ActionEvent e) {
        ad.onOkClicked(e);
    }
}
