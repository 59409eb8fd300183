package Calvatec.ICQ.FT;

import java.awt.event.ActionEvent;

/**
 * Forwards Skip All button clicks to onSkipAll.
 */
class SkipAllListener implements java.awt.event.ActionListener {
    FileReplaceDialog ad;

    SkipAllListener(FileReplaceDialog ad) {
        this.ad = ad;
    }

    public void actionPerformed(ActionEvent e) {
        ad.onSkipAll(e);
    }
}
