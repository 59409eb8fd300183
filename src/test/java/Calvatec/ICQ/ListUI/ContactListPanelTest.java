/*
 * Builds a ContactListFrame on fresh settings in a temporary directory and checks its row order:
 * each group header followed by its contacts sorted by label. refreshLists must sort again without
 * adding headers a second time, and setContactLevel must move a contact under another group. The
 * expected rows show that level 0 falls under "Online" and level 2 under "Offline".
 */
package Calvatec.ICQ.ListUI;

import static org.junit.Assert.*;

import Calvatec.ICQ.Events.EventDispatcher;
import Calvatec.ICQ.Events.EventPool;
import Calvatec.ICQ.ListStuff.ContactEntry;
import Calvatec.ICQ.ListStuff.ListEntry;
import Calvatec.ICQ.NetAware.ContactListFrame;
import Calvatec.ICQ.NetAware.SessionManager;
import Calvatec.ICQ.Utils.CommandLine;

import java.nio.file.Files;
import org.junit.Test;

public class ContactListPanelTest {
    /**
     * Joins each row's label with ';', headers included, so the order and any duplicated header
     * both show in one string.
     */
    static String rows(ContactListPanel list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.items.count(); i++)
            s.append(((ListEntry) list.items.itemAt(i)).label).append(';');
        return s.toString();
    }

    @Test
    public void eachGroupHeadsItsContactsOnceAlsoAfterTheListIsSortedAgain() throws Exception {
        assertTrue(MediaLoader.loadAll());
        CommandLine.parse(new String[] {"-path", Files.createTempDirectory("list").toString()});
        EventPool.initPool();
        ContactListFrame frame = new ContactListFrame(new EventDispatcher());
        SessionManager.start(frame, null);
        frame.initGroups();
        frame.addContact(new ContactEntry(2, 30, 0, "zed"));
        frame.addContact(new ContactEntry(0, 20, 0, "bob"));
        frame.addContact(new ContactEntry(0, 10, 0, "amy"));
        String sorted = "Online;amy;bob;Offline;zed;";
        assertEquals(sorted, rows(frame.contactList));
        frame.refreshLists();
        assertEquals(sorted, rows(frame.contactList));
        ((ContactEntry) frame.contactList.items.itemAt(1)).label = "zoe";
        frame.refreshLists();
        assertEquals("Online;bob;zoe;Offline;zed;", rows(frame.contactList));
        // Row 4 is zed; at level 0 he moves under Online, and the Offline header, now empty,
        // disappears from the rows.
        frame.contactList.setContactLevel((ContactEntry) frame.contactList.items.itemAt(4), 0);
        assertEquals("Online;bob;zed;zoe;", rows(frame.contactList));
    }
}
