package Calvatec.ICQ.FT;

import java.awt.event.ActionEvent;

/**
 * Forwards Resume All button clicks to onResumeAll.
 */
class ResumeAllListener implements java.awt.event.ActionListener {
    FileReplaceDialog ad;

    ResumeAllListener(FileReplaceDialog ad) {
        this.ad = ad;
    }

    public void actionPerformed(ActionEvent e) {
        ad.onResumeAll(e);
    }
}
