/*
 * Checks that the personal-message box opened from the search results is addressed to the dialog's
 * userRecord even after a header sort has changed which row is selected. The hits are fed in
 * directly through handleEvent2, so no server is needed.
 */
package Calvatec.ICQ.Dialog;

import static org.junit.Assert.*;

import Calvatec.ICQ.Events.EventDispatcher;
import Calvatec.ICQ.ListStuff.ContactEntry;
import Calvatec.ICQ.ListStuff.ContactListSettings;
import Calvatec.ICQ.NetAware.SessionManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import jclass.bwt.JCMultiColumnList;
import org.junit.Test;

public class SearchDirectoryDialogTest {
    /**
     * A contact with only its uin and nick set, enough to be shown as a result row.
     */
    static ContactEntry hit(int uin, String nick) {
        ContactEntry c = new ContactEntry(1, uin);
        c.nickName = nick;
        return c;
    }

    static JCMultiColumnList list(Container c) {
        for (Component k : c.getComponents()) {
            if (k instanceof JCMultiColumnList) return (JCMultiColumnList) k;
            // Depth-first search for the results list inside nested containers.
            if (k instanceof Container && list((Container) k) != null) return list((Container) k);
        }
        return null;
    }

    @Test
    public void thePersonalMessageIsForTheFollowUpsAddressNotARowPickedAfterAHeaderSort() {
        // The owner's uin 10001 differs from both hits.
        SessionManager.currentOwner = new ContactListSettings(10001);
        SearchDirectoryDialog d = new SearchDirectoryDialog(new EventDispatcher());
        d.setFutureUsersMode(false);
        ContactEntry bob = hit(10003, "bob"), ann = hit(10002, "ann");
        // The two calls with 107 pass bob and then ann in as hits, and the call with 112 and no
        // contact follows them.
        d.handleEvent2(107, 114, bob);
        d.handleEvent2(107, 114, ann);
        d.handleEvent2(112, 114, null);
        // Sorting by nick puts ann at row 0, though bob arrived first.
        list(d).sortColumn(1, null);
        list(d).selectIndex(0);
        d.onPersonalMessageClicked(null);
        MessageDialog4 box = null;
        for (Frame f : Frame.getFrames())
            if (f instanceof MessageDialog4 && f.isDisplayable())
                box = (MessageDialog4) f;
        // The box must address userRecord, not the row picked after the sort.
        assertSame(d.userRecord, box.contact);
        box.dispose();
        d.dispose();
    }
}
