/*
 * Runs the application's start sequence twice in one temporary directory. The first run finds no
 * saved owner, so it leaves a welcome dialog showing and the contact list frame hidden. The test
 * then builds an owner with SOCKS settings and two contacts, one holding a message, and saves
 * them. The second run must load them back as new objects in a visible contact list. start clears
 * SessionManager's static owners, lists and current owner before each run, so the two runs share
 * only what was written to disk.
 */
package Calvatec.ICQ.NetAware;

import static org.junit.Assert.*;

import Calvatec.ICQ.Dialog.WelcomeDialog;
import Calvatec.ICQ.Events.EventDispatcher;
import Calvatec.ICQ.Events.EventPool;
import Calvatec.ICQ.Events.Message;
import Calvatec.ICQ.ListStuff.ContactEntry;
import Calvatec.ICQ.ListStuff.ContactListSettings;
import Calvatec.ICQ.ListUI.MediaLoader;
import Calvatec.ICQ.Utils.CommandLine;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

/** The start path of CNetAwareApp (without its endless loop), under Xvfb, in a directory of its own. */
public class StartTest {
    /**
     * Clears the shared static session state first, so the second call sees only what the first
     * run saved and nothing it left in memory. The path option is parsed before media loading and
     * frame creation, so both run against the given directory and the Images copy that newDir
     * placed there.
     */
    static ContactListFrame start(File dir) throws Exception {
        SessionManager.owners.removeAllItems();
        SessionManager.lists.clear();
        SessionManager.currentOwner = null;
        CommandLine.parse(new String[] {"-path", dir.getPath()});
        EventPool.initPool();
        EventDispatcher dispatcher = new EventDispatcher();
        assertTrue(MediaLoader.loadAll());
        ContactListFrame frame = new ContactListFrame(dispatcher);
        SessionManager.start(frame, null);
        return frame;
    }

    static File newDir() throws Exception {
        // Fresh temporary directory holding a copy of the working directory's Images folder.
        // listFiles returns null when that folder is missing, which ends the test with a
        // NullPointerException.
        File dir = Files.createTempDirectory("start").toFile();
        File images = new File(dir, "Images");
        images.mkdir();
        for (File f : new File("Images").listFiles())
            Files.copy(f.toPath(), new File(images, f.getName()).toPath());
        return dir;
    }

    @Test
    public void firstStartShowsTheWelcomeWizardThenASavedOwnerComesBackWithItsContacts() throws Exception {
        File dir = newDir();
        ContactListFrame first = start(dir);
        boolean welcome = false;
        // Any visible WelcomeDialog among all frames sets the flag; with none found it stays
        // false.
        for (Frame f : Frame.getFrames())
            welcome |= f instanceof WelcomeDialog && f.isVisible();
        assertTrue(welcome);
        assertFalse(first.isVisible());

        ContactListSettings owner = new ContactListSettings(10001);
        owner.setSocksVersion((byte) 5);
        owner.setSocksHostDefault("socks.test");
        owner.setSocksPortDefault(1081);
        SessionManager.currentOwner = owner;
        SessionManager.owners.append(owner);
        ContactEntry ann = new ContactEntry(2, 10002, 0, "ann");
        // ann carries a queued message, so the reload can be checked for pending events as well as
        // contacts.
        ann.addEvent(new Message((short) 1, 10002, "hello"));
        SessionManager.contacts().append(ann);
        SessionManager.contacts().append(new ContactEntry(2, 10003, 0, "bob"));
        SessionManager.saveConfiguration();

        ContactListFrame frame = start(dir);
        assertTrue(frame.isVisible());
        assertEquals(10001, SessionManager.currentOwner.uin);
        assertEquals(5, SessionManager.currentOwner.getSocksVersion());
        assertEquals("socks.test", SessionManager.currentOwner.getActiveHost());
        assertEquals(1081, SessionManager.currentOwner.getActivePort());
        ContactEntry a = SessionManager.findFriend(10002);
        // Not the same object, which shows the contact was read back from disk; start had cleared
        // the in-memory lists.
        assertNotSame(ann, a);
        assertTrue(frame.contactList.indexOf(a) != -1);
        assertTrue(frame.contactList.indexOf(SessionManager.findFriend(10003)) != -1);
        assertEquals("hello", a.peekFirstEvent().text);
        frame.dispose();
        first.dispose();
    }
}
