/*
 * Runs directory search, user info and own-listing saves against the server that
 * ServerJobsTest.server starts, with user b living in a second copy of the classes (other) and
 * user a in this class loader. The static helpers run in either copy: listed registers and then
 * calls save, which fills UserInfoDialog2, submits it, answers the PasswordDialog that follows and
 * waits until SessionManager.requests is empty. search opens a SearchDirectoryDialog and starts a
 * request at once, and rows returns the results list only once the dialog shows it, so tests poll
 * it with await.
 */
package Calvatec.ICQ.Dialog;

import static Calvatec.ICQ.NetAware.ServerJobsTest.*;
import static org.junit.Assert.*;

import Calvatec.ICQ.GeneralUI.MaxLengthTextField;
import Calvatec.ICQ.ListStuff.ContactEntry;
import Calvatec.ICQ.NetAware.SessionManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Frame;
import jclass.bwt.JCMultiColumnList;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Directory search, user info and own listings of two users (the second one a second copy of the
 * program's classes) against the stand-in server on 127.0.0.1.
 */
public class DirectoryJobsTest {
    /**
     * The server's port, the uins of a and b, and the copied class in which b was registered and
     * stays logged in.
     */
    static int port, a, b;
    static Class<?> other;

    /** Registers a user who then saves its listings through View/Change My Listings. */
    public static int listed(int port, String password, String nick, String first, String last, String city) throws Exception {
        // The uin that register returns is what callers search for and message.
        int uin = register(port, password);
        save(password, nick, first, last, city, "");
        return uin;
    }

    /** Own details (and a new password, when one is given) saved after the password check. */
    static void save(String password, String nick, String first, String last, String city, String newPassword, String... age) throws Exception {
        // The dialog is bound to the session's current owner, so it edits the listings of
        // whichever user this copy of the classes is logged in as.
        UserInfoDialog2 d = new UserInfoDialog2(SessionManager.mainWindow.getDispatcher(), SessionManager.currentOwner);
        // Only the first optional age is used; without one the age field keeps whatever the dialog
        // filled in.
        if (age.length > 0) d.ageField.setText(age[0]);
        d.nickNameField.setText(nick);
        d.firstNameField.setText(first);
        d.lastNameField.setText(last);
        d.emailField.setText(nick + "@example.net");
        d.cityField.setText(city);
        // An empty newPassword (as listed passes) leaves both fields empty and equal.
        d.passwordField.setText(newPassword);
        d.retypePasswordField.setText(newPassword);
        d.submit();
        // submit opens the password check; the last visible PasswordDialog found is taken as the
        // one to answer.
        PasswordDialog check = null;
        for (Frame f : Frame.getFrames())
            if (f instanceof PasswordDialog && f.isVisible())
                check = (PasswordDialog) f;
        check.passwordField.setText(password);
        // An action event from the OK button, as a click delivers it.
        check.handleEvent(new Event(check.okButton, Event.ACTION_EVENT, null));
        // Returning only once the request queue is empty means the save has reached the server
        // before a caller searches for it.
        await(() -> SessionManager.requests.count() == 0);
    }

    public static void message(int to) {
        // Runs in the copy of b so that a receives a message from someone not in its list.
        SessionManager.sendFriendRequest(new ContactEntry(1, to), (short) 1, "hello", 0, 0, null);
    }

    static SearchDirectoryDialog search(String first, String email, String number) {
        SearchDirectoryDialog d = new SearchDirectoryDialog(SessionManager.mainWindow.getDispatcher());
        // false selects the ordinary search, not the future-user watch.
        d.setFutureUsersMode(false);
        // A number searches by uin; otherwise the first name and email are searched with the other
        // fields empty.
        if (number != null)
            SessionManager.requestByNumber(number, d);
        else
            SessionManager.requestSearch(first, "", "", email, d);
        return d;
    }

    static <T> T find(Container c, Class<T> type) {
        for (Component x : c.getComponents()) {
            // Depth-first through nested containers; the first component of the type wins, and
            // null comes back when there is none.
            Object f = type.isInstance(x) ? x : x instanceof Container ? find((Container) x, type) : null;
            if (f != null)
                return type.cast(f);
        }
        return null;
    }

    /** The results list, once the search has ended with hits and the dialog shows it. */
    static JCMultiColumnList rows(Container c) {
        return c.isShowing() ? find(c, JCMultiColumnList.class) : null;
    }

    static int shown(String title) {
        int n = 0;
        for (Frame f : Frame.getFrames())
            n += f.isVisible() && title.equals(f.getTitle()) ? 1 : 0;
        return n;
    }

    @BeforeClass
    public static void twoUsersWithTheirListings() throws Exception {
        port = server();
        other = copy(DirectoryJobsTest.class);
        // b is registered first in its copy, then a here, so this loader's session belongs to a;
        // both have first name Bob, so a "Bob" search finds two.
        b = (Integer) call(other, "listed", port, "pw-b", "bobby", "Bob", "Zed", "Vienna");
        a = listed(port, "pw-a", "annie", "Bob", "Adams", "Paris");
    }

    /** The other tests of this JVM find the server setting as the program starts with it. */
    @AfterClass
    public static void defaultServer() {
        // register changed these statics; putting them back keeps later tests in the JVM on the
        // program's own defaults.
        SessionManager.host = "localhost";
        SessionManager.port = 4000;
    }

    @Test
    public void aSearchByEmailOrByNumberFindsTheRegisteredUserAndNoOther() throws Exception {
        // The same user is found twice, once by email and once by number.
        for (SearchDirectoryDialog d : new SearchDirectoryDialog[] {search("", "bobby@example.net", null), search(null, null, "" + b)}) {
            await(() -> rows(d) != null);
            assertEquals(1, rows(d).getCount());
            // A row's text starts with uin, nick, first name, last name and email, in that order.
            assertTrue(rows(d).getItem(0).toString().startsWith("[" + b + ", bobby, Bob, Zed, bobby@example.net,"));
            // what a contact added from the result shows in its events' header
            assertEquals("bobby@example.net", ((ContactEntry) d.results.elementAt(0)).homeCity);
        }
        SearchDirectoryDialog none = search("", "carl@example.net", null);
        // A search without hits is expected to switch the dialog to future-users mode, which is
        // what ends this wait.
        await(() -> none.futureUsersMode);
        assertEquals(0, none.results.size());
    }

    @Test
    public void infoOnARowOfTheSortedResultsShowsTheDetailsThatUserSaved() throws Exception {
        SearchDirectoryDialog d = search("Bob", "", null);
        await(() -> rows(d) != null && rows(d).getCount() == 2);
        // Column 3 holds the last name, so after sorting Adams comes first and row 1 is bobby's
        // (Zed).
        rows(d).sortColumn(3, null);
        rows(d).selectIndex(1);
        d.onInfoClicked(null);
        await(() -> shown("User Info On: bobby") == 1);
        UserInfoDialog2 info = null;
        for (Frame f : Frame.getFrames())
            if (f.isVisible() && "User Info On: bobby".equals(f.getTitle()))
                info = (UserInfoDialog2) f;
        UserInfoDialog2 shownInfo = info;
        // The fields fill only when the server's answer arrives, so the city is awaited before the
        // others are read.
        await(() -> shownInfo.cityField.getText().equals("Vienna"));
        assertEquals("bobby", info.nickNameField.getText());
        assertEquals("Zed", info.lastNameField.getText());
        assertEquals("bobby@example.net", info.emailField.getText());
    }

    @Test
    public void aMessageFromAStrangerListsItWithTheNamesItSavedAndItsEventShowsThem() throws Exception {
        call(other, "message", a);
        // The stranger's display text turns into the nick once its saved names arrive.
        await(() -> SessionManager.findFriend(b) != null && SessionManager.findFriend(b).getDisplayText().equals("bobby"));
        // Opened on the AWT thread, as the program does it.
        EventQueue.invokeAndWait(() -> SessionManager.openLogWindow(SessionManager.findFriend(b)));
        IncomingMessageDialog d = null;
        for (Frame f : Frame.getFrames())
            if (f instanceof IncomingMessageDialog && f.isVisible())
                d = (IncomingMessageDialog) f;
        ContactInfoPanel from = find(d, ContactInfoPanel.class);
        assertEquals("" + b, from.icqField.getText());
        assertEquals("bobby", from.handleField.getText());
        assertEquals("bobby@example.net", from.emailField.getText());
        d.closeEvent();
    }

    @Test
    public void aWatchIsConfirmedStandsInItsGroupAndLeavesItWhenItsUserRegisters() throws Exception {
        SearchDirectoryDialog d = new SearchDirectoryDialog(SessionManager.mainWindow.getDispatcher());
        d.setFutureUsersMode(true);
        // The first MaxLengthTextField found is taken to be the address field.
        find(d, MaxLengthTextField.class).setText("dora@example.net");
        d.onExecuteClicked(null);
        await(() -> shown("\"Future User\" has been added") == 1);
        ContactEntry w = null;
        for (int i = 0; i < SessionManager.contacts().count(); i++)
            if ("dora@example.net".equals(((ContactEntry) SessionManager.contacts().itemAt(i)).emailAddress))
                w = (ContactEntry) SessionManager.contacts().itemAt(i);
        ContactEntry watch = w;
        // A watch entry is expected at level 4 and in the visible list.
        assertEquals(4, watch.level);
        assertNotEquals(-1, SessionManager.mainWindow.contactList.indexOf(watch));
        // A third user, registered in a fresh copy, gets the watched address from its nick
        // ("dora").
        int c = (Integer) call(copy(DirectoryJobsTest.class), "listed", port, "pw-c", "dora", "Dora", "Lee", "Oslo");
        // A type 5 event on the new contact marks the watched user's registration.
        await(() -> SessionManager.findFriend(c) != null && SessionManager.findFriend(c).peekFirstEvent() != null && SessionManager.findFriend(c).peekFirstEvent().type == 5);
        // The watch must leave both the visible list and the contacts store.
        await(() -> SessionManager.mainWindow.contactList.indexOf(watch) == -1 && SessionManager.contacts().findIndex(watch) == -1);
    }

    @Test
    public void anAgeTypedWithASpaceIsSavedAsThatAge() throws Exception {
        // The age " 25" has a leading space and must still be stored as 25.
        save(SessionManager.currentOwner.getStoredLoginPassword(), "annie", "Bob", "Adams", "Paris", "", " 25");
        assertEquals(25, SessionManager.currentOwner.age);
    }

    @Test
    public void aChangedPasswordIsTheOneTheNextLoginNeeds() throws Exception {
        save("pw-a", "annie", "Bob", "Adams", "Paris", "pw-a2");
        SessionManager.disconnect(true, false);
        // Notices already showing are counted first, so the wait below sees only a new one.
        int notices = shown("Password Notice");
        // The old password must now be refused, which raises a Password Notice.
        SessionManager.currentOwner.setLoginPassword("pw-a");
        SessionManager.connect(SessionManager.mainWindow, true, true);
        await(() -> shown("Password Notice") > notices);
        SessionManager.currentOwner.setLoginPassword("pw-a2");
        SessionManager.connect(SessionManager.mainWindow, true, true);
        await(() -> online());
        // A search after logging in with the new password shows that the session works again.
        SearchDirectoryDialog d = search(null, null, "" + b);
        await(() -> rows(d) != null);
    }
}
