package Calvatec.ICQ.Dialog;

import static org.junit.Assert.*;

import Calvatec.ICQ.Events.Message;
import Calvatec.ICQ.ListStuff.ContactEntry;
import Calvatec.ICQ.ListUI.ContactListPanel;
import Calvatec.ICQ.ListUI.MenuItem;
import Calvatec.ICQ.ListUI.MenuWindow;
import Calvatec.ICQ.NetAware.ServerJobsTest;
import Calvatec.ICQ.NetAware.SessionManager;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.TextComponent;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.concurrent.Callable;
import org.junit.Before;
import org.junit.Test;

/**
 * Messages, URLs, authorization and the contact list's own edits between two users of the client
 * against the stand-in server on 127.0.0.1; each user is a copy of the program's classes in a
 * class loader of its own, driven through its dialogs' buttons.
 */
public class MessageJobsTest {
    /**
     * The copies of this class in each user's loader.
     */
    Class<?> a, b;
    /**
     * The uins of a and b.
     */
    int ua, ub;

    // ---- what one user does (runs in that user's class loader)

    public static int register(int port, String password) throws Exception {
        return ServerJobsTest.register(port, password);
    }

    public static void add(int uin, boolean askFirst) throws Exception {
        ContactEntry c = new ContactEntry(1, uin);
        // authMode 0 asks for authorization (button "Request") and 1 adds at once (button "OK").
        c.authMode = (byte) (askFirst ? 0 : 1);
        // The send dialog is opened on the events' thread.
        ServerJobsTest.onEvents(() -> SessionManager.sendToFriend(c, null, false));
        press(askFirst ? "Request" : "OK");
    }

    /** Level and status of a contact, "-" when it is not in the list. */
    public static String seen(int uin) {
        ContactEntry c = SessionManager.findFriend(uin);
        // "-" when unknown or not in the visible list, else level/status, e.g. "0/0" online, "2/0"
        // after the user quit, "3/0" waiting for authorization.
        return c == null || SessionManager.mainWindow.contactList.indexOf(c) == -1 ? "-" : c.level + "/" + c.statusFlags;
    }

    /** Type and text of each of the contact's pending events. */
    public static String pending(int uin) {
        ContactEntry c = SessionManager.findFriend(uin);
        String s = "";
        for (int i = 0; c != null && c.itemList != null && i < c.itemList.count(); i++)
            s += ((Message) c.itemList.itemAt(i)).type + ":" + ((Message) c.itemList.itemAt(i)).text + "|";
        return s;
    }

    /**
     * Opens the send dialog from the list's menu, fills it and sends it, then presses the button
     * of the answer's prompt, if given; true when the dialog closed.
     */
    public static boolean send(int uin, String text, boolean url, boolean thruServer, String prompt) throws Exception {
        SessionManager.mainWindow.contactList.selectItem(SessionManager.findFriend(uin));
        // The list's menu opens the dialog for the selected contact.
        if (url) SessionManager.mainWindow.contactList.onUrl();
        else SessionManager.mainWindow.contactList.onMessage();
        GeneralSendDialog d = (GeneralSendDialog) shown(url ? UrlDialog2.class : MessageDialog2.class);
        if (url) {
            type(((UrlDialog2) d).urlField, text);
            type(((UrlDialog2) d).descriptionField, "see");
        } else {
            type(((MessageDialog2) d).messageArea, text);
        }
        // Instead of Send, an event from the input panel with argument 6 is handled on the AWT
        // thread.
        if (thruServer) EventQueue.invokeAndWait(() -> d.handleEvent(new Event(d.inputPanel, Event.ACTION_EVENT, new Integer(6))));
        else press("Send");
        // The prompt's button is pressed only once the answer's prompt shows, e.g. "Send To
        // Contact List".
        if (prompt != null) press(prompt);
        // true is returned only after the dialog is gone; otherwise await fails.
        await(() -> !d.isDisplayable());
        return true;
    }

    /** Opens the contact's first pending event from the list's menu (on the AWT thread, as the menu runs) and presses a button of its dialog. */
    public static void answer(int uin, String button) throws Exception {
        // on the events' thread, so the row isn't moved (its names arriving) between the two
        ServerJobsTest.onEvents(() -> {
            SessionManager.mainWindow.contactList.selectItem(SessionManager.findFriend(uin));
            SessionManager.mainWindow.contactList.onReceive();
        });
        // Waits for the event's dialog to show before its button is looked for.
        shown(IncomingMessageDialog.class);
        press(button);
    }

    public static void delete(int uin) throws Exception {
        SessionManager.mainWindow.contactList.selectItem(SessionManager.findFriend(uin));
        // Asks for confirmation, answered with Yes.
        SessionManager.mainWindow.contactList.confirmDelete();
        press("Yes");
    }

    public static void occupied() throws Exception {
        SessionManager.setOccupied();
        press("OK");
    }

    public static void dnd() throws Exception {
        SessionManager.setDoNotDisturb();
        press("OK");
    }

    /** Ticks an item of the contact's Alert/Accept menu, as a click on it does. */
    public static void tick(int uin, int item) throws Exception {
        ContactListPanel list = SessionManager.mainWindow.contactList;
        list.selectItem(SessionManager.findFriend(uin));
        // A menu action carrying a MenuItem for this item number, as a click on the menu produces.
        EventQueue.invokeAndWait(() -> list.handleEvent(new Event(new MenuWindow(SessionManager.mainWindow), Event.ACTION_EVENT, new MenuItem(item, true))));
    }

    public static void quit() {
        SessionManager.disconnect(true, false);
    }

    public static void comeBack() throws Exception {
        SessionManager.connect(SessionManager.mainWindow, true, true);
    }

    /** The own address announced at the next login (-localip). */
    public static void announce(String ip) {
        // Read at the next login, which is why callers quit and come back after it.
        Calvatec.ICQ.Utils.CommandLine.localIp = ip;
    }

    static Frame shown(Class<?> type) throws Exception {
        // A one-element array lets the lambda hand back the frame it found.
        Frame[] found = {null};
        await(() -> {
            for (Frame f : Frame.getFrames())
                if (type.isInstance(f) && f.isShowing()) found[0] = f;
            return found[0] != null;
        });
        return found[0];
    }

    /** Presses the enabled button with this label in one of this user's windows, as a click would. */
    static void press(String label) throws Exception {
        Button[] found = {null};
        await(() -> {
            for (Frame f : Frame.getFrames())
                if (f.isShowing() && f.getClass().getClassLoader() == MessageJobsTest.class.getClassLoader() && found[0] == null) found[0] = find(f, label);
            return found[0] != null;
        });
        // The action event is dispatched on the AWT thread, as a click would deliver it.
        EventQueue.invokeAndWait(() -> found[0].dispatchEvent(new ActionEvent(found[0], ActionEvent.ACTION_PERFORMED, label)));
    }

    /** Types into a field of a window on the screen, on the AWT thread as typing runs. */
    static void type(TextComponent field, String text) throws Exception {
        EventQueue.invokeAndWait(() -> field.setText(text));
    }

    static Button find(Container c, String label) {
        for (Component k : c.getComponents()) {
            if (k instanceof Button && label.equals(((Button) k).getLabel()) && k.isEnabled() && k.isShowing()) return (Button) k;
            // A nested match is searched again to be returned.
            if (k instanceof Container && find((Container) k, label) != null) return find((Container) k, label);
        }
        return null;
    }

    static void await(Callable<Boolean> done) throws Exception {
        // Up to 100 polls 100 ms apart, about ten seconds, then one last check that fails the test
        // when still false.
        for (int i = 0; i < 100 && !done.call(); i++)
            Thread.sleep(100);
        assertTrue(done.call());
    }

    static Object call(Class<?> user, String name, Object... args) throws Exception {
        // The first public method with this name is invoked as static (null target), so names must
        // be unique and the arguments must fit.
        for (java.lang.reflect.Method m : user.getMethods())
            if (m.getName().equals(name))
                return m.invoke(null, args);
        throw new NoSuchMethodException(name);
    }

    Class<?> user() throws Exception {
        // The program's, the tests' and JUnit's locations under the platform loader, so nothing of
        // the program is shared with the application loader and each user gets its own statics.
        URL[] urls = {SessionManager.class.getProtectionDomain().getCodeSource().getLocation(),
                MessageJobsTest.class.getProtectionDomain().getCodeSource().getLocation(),
                Test.class.getProtectionDomain().getCodeSource().getLocation()};
        return new URLClassLoader(urls, ClassLoader.getPlatformClassLoader()).loadClass(MessageJobsTest.class.getName());
    }

    /** The stand-in server on a free port, and two users registered with it and online. */
    @Before
    public void twoUsers() throws Exception {
        // A fresh server for each test.
        int port = ServerJobsTest.server();
        a = user();
        b = user();
        ua = (Integer) call(a, "register", port, "pw-a");
        ub = (Integer) call(b, "register", port, "pw-b");
    }

    @Test
    public void aMessageGoesDirectlyAndAUrlThroughTheServerAndBothWaitAsPendingEvents() throws Exception {
        call(a, "add", ub, false);
        call(b, "add", ua, false);
        await(() -> call(a, "seen", ub).equals("0/0") && call(b, "seen", ua).equals("0/0"));

        assertTrue((Boolean) call(a, "send", ub, "hello b", false, false, null));
        await(() -> ((String) call(b, "pending", ua)).contains("1:hello b|"));
        assertTrue((Boolean) call(b, "send", ua, "http://example.org/", true, true, null));
        await(() -> ((String) call(a, "pending", ub)).contains("4:see\ufffehttp://example.org/|"));
    }

    @Test
    public void anAuthorizationRequestWithItsReasonIsGrantedTheContactIsListedAndARemovedOneLeaves() throws Exception {
        call(b, "add", ua, true);
        // The authorization request is type 6 and ends with the reason.
        await(() -> ((String) call(a, "pending", ub)).matches("6:.*\ufffePlease authorize me\\.\\|"));
        assertEquals("3/0", call(b, "seen", ua));
        call(a, "answer", ub, "Authorize");
        // The grant reaches b as a type 8 event.
        await(() -> ((String) call(b, "pending", ua)).equals("8:|"));
        call(b, "answer", ua, "Close");
        await(() -> call(b, "seen", ua).equals("0/0") && call(b, "pending", ua).equals(""));

        call(b, "delete", ua);
        await(() -> call(b, "seen", ua).equals("-"));
    }

    @Test
    public void anAddedYouFromAStrangerOffersToAddItAndAddingItListsIt() throws Exception {
        call(a, "add", ub, false);
        // The stranger is listed at level 1 until b adds it.
        await(() -> ((String) call(b, "pending", ua)).equals("12:|") && ((String) call(b, "seen", ua)).startsWith("1/"));
        call(b, "answer", ua, "Add To Contact List");
        await(() -> !((String) call(b, "seen", ua)).startsWith("1/"));
    }

    @Test
    public void aMessageToAUserWhoIsOfflineArrivesAtTheNextLogin() throws Exception {
        call(a, "add", ub, false);
        await(() -> call(a, "seen", ub).equals("0/0"));
        call(b, "quit");
        await(() -> call(a, "seen", ub).equals("2/0"));
        assertTrue((Boolean) call(a, "send", ub, "kept for you", false, false, null));
        assertTrue((Boolean) call(a, "send", ub, "and this", false, false, null));
        call(b, "comeBack");
        // the server's time has minutes only: events of the same minute keep their order
        await(() -> ((String) call(b, "pending", ua)).contains("1:kept for you|1:and this|"));
    }

    @Test
    public void anOccupiedUserAnswersSoAndQueuesTheMessageSentUrgentAheadOfTheOthers() throws Exception {
        call(a, "add", ub, false);
        call(b, "occupied");
        // Status 16 is what a sees once b is occupied.
        await(() -> call(a, "seen", ub).equals("0/16"));
        assertTrue((Boolean) call(a, "send", ub, "older", false, false, "Send To Contact List"));
        assertTrue((Boolean) call(a, "send", ub, "now please", false, false, "Send Urgent"));
        assertTrue((Boolean) call(a, "send", ub, "later", false, false, "Send To Contact List"));
        // the urgent message's type carries 0x400000 (4194305 = 0x400001)
        await(() -> call(b, "pending", ua).equals("4194305:now please|12:|1:older|1:later|"));
        call(b, "answer", ua, "Close");
        // Closing answers only the first event, the urgent message; the rest stay in order.
        await(() -> call(b, "pending", ua).equals("12:|1:older|1:later|"));
    }

    @Test
    public void aContactAcceptedInDndGetsThroughAndAMessageRefusedInDndIsQueuedOnceSentToTheContactList() throws Exception {
        call(a, "add", ub, false);
        call(b, "dnd");
        // Status 2 is what a sees once b is in DND.
        await(() -> call(a, "seen", ub).equals("0/2"));
        // Item 524 is ticked before the first send and again before the second.
        call(b, "tick", ua, 524);
        assertTrue((Boolean) call(a, "send", ub, "let me in", false, false, null));
        call(b, "tick", ua, 524);
        assertTrue((Boolean) call(a, "send", ub, "for later", false, false, "Send To Contact List"));
        // the sender now knows the DND answer and offers the contact list at once: one copy
        assertTrue((Boolean) call(a, "send", ub, "last", false, false, "Send To Contact List"));
        await(() -> call(b, "pending", ua).equals("12:|1:let me in|1:for later|1:last|"));
    }

    @Test
    public void afterOfflineAndOnlineAgainAMessageBetweenTwoConnectedContactsArrives() throws Exception {
        call(a, "add", ub, false);
        call(b, "add", ua, false);
        await(() -> call(a, "seen", ub).equals("0/0") && call(b, "seen", ua).equals("0/0"));
        assertTrue((Boolean) call(a, "send", ub, "first", false, false, null));
        await(() -> ((String) call(b, "pending", ua)).contains("1:first|"));

        call(a, "quit");
        await(() -> call(b, "seen", ua).equals("2/0"));
        call(a, "comeBack");
        await(() -> call(a, "seen", ub).equals("0/0") && call(b, "seen", ua).equals("0/0"));
        assertTrue((Boolean) call(b, "send", ua, "to the new link", false, false, null));
        await(() -> ((String) call(a, "pending", ub)).contains("1:to the new link|"));
        assertTrue((Boolean) call(a, "send", ub, "and back", false, false, null));
        await(() -> ((String) call(b, "pending", ua)).contains("1:and back|"));
    }

    @Test
    public void aSecondSendToAContactWhoseDirectConnectionFailedReachesItThroughTheServer() throws Exception {
        // b must be listed before it leaves and returns with its new address.
        call(a, "add", ub, false);
        // b announces an address nobody can connect to (multicast)
        call(b, "announce", "224.0.0.1");
        call(b, "quit");
        await(() -> call(a, "seen", ub).equals("2/0"));
        call(b, "comeBack");
        await(() -> call(a, "seen", ub).equals("0/0"));
        // The failed direct link brings up the prompt whose "Send Thru Server" button is pressed.
        assertTrue((Boolean) call(a, "send", ub, "one", false, false, "Send Thru Server"));
        await(() -> ((String) call(b, "pending", ua)).contains("1:one|"));
        assertTrue((Boolean) call(a, "send", ub, "two", false, false, "Send Thru Server"));
        await(() -> ((String) call(b, "pending", ua)).contains("1:two|"));
    }
}
