package Calvatec.ICQ.FT;

import java.awt.event.ActionEvent;

/**
 * Forwards Abort button clicks to onAbort.
 */
class AbortListener implements java.awt.event.ActionListener {
    FileReplaceDialog ad;

    AbortListener(FileReplaceDialog ad) {
        this.ad = ad;
    }

    public void actionPerformed(ActionEvent e) {
        ad.onAbort(e);
    }
}
