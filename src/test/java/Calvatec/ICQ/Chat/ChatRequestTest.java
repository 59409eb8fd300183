/*
 * Drives a chat request between two or three users of the client, each a separate copy of the
 * program's classes loaded through its own class loader, so that static state such as
 * SessionManager and ChatSettings is kept apart for each user. The static helpers are public so
 * that call can reach them by reflection in another copy: they register users, add contacts, open
 * waiting events, press AWT buttons and read session member counts. Each test runs requestChat
 * first, then polls with await until the other copies show the expected state.
 */
package Calvatec.ICQ.Chat;

import static org.junit.Assert.*;

import Calvatec.ICQ.Dialog.ChatRequestDialog;
import Calvatec.ICQ.ListStuff.ContactEntry;
import Calvatec.ICQ.NetAware.ServerJobsTest;
import Calvatec.ICQ.NetAware.SessionManager;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.concurrent.Callable;
import org.junit.Test;

/**
 * The chat request between two users of the client through the stand-in server: the second user
 * is a second copy of the program's classes, as in ServerJobsTest.
 */
public class ChatRequestTest {
    public static int register(int port) throws Exception {
        // Registers with the password "pw" in whichever copy this class belongs to; the value
        // returned is used as the new user's number.
        return ServerJobsTest.register(port, "pw");
    }

    public static void add(int uin) {
        ServerJobsTest.add(uin);
    }

    public static String seen(int uin) {
        return ServerJobsTest.seen(uin);
    }

    /** Opens the first waiting event of that contact, as a double click on its row does. */
    public static boolean openEvents(int uin) throws Exception {
        ContactEntry c = SessionManager.findFriend(uin);
        // Answers false while the contact is unknown or has nothing waiting, so an await around it
        // keeps trying.
        if (c == null || !c.hasEvents())
            return false;
        // invokeAndWait makes sure the log window is open before true is returned.
        EventQueue.invokeAndWait(() -> SessionManager.openLogWindow(c));
        return true;
    }

    public static int members() {
        // Answers -1 while no session is open; otherwise it gives the member count of the first
        // session, which is 1 once a two-person chat has opened.
        return ChatSettings.sessions.count() == 0 ? -1 : ((ChatWindow3) ChatSettings.sessions.itemAt(0)).members.count();
    }

    static Button find(Container c, String label) {
        // Searches the tree depth first; disabled buttons are passed over, so a button only counts
        // once it can be used.
        for (Component k : c.getComponents()) {
            if (k instanceof Button && label.equals(((Button) k).getLabel()) && k.isEnabled())
                return (Button) k;
            if (k instanceof Container && find((Container) k, label) != null)
                return find((Container) k, label);
        }
        return null;
    }

    /** Clicks the enabled button with that label in a window on the screen. */
    static boolean click(String label) throws Exception {
        return clickIn(Frame.class, label);
    }

    /** Clicks the enabled button with that label in a window of that class on the screen. */
    static boolean clickIn(Class<?> window, String label) throws Exception {
        for (Frame f : Frame.getFrames()) {
            // Hidden frames are skipped, so windows that are already closed cannot match.
            Button b = window.isInstance(f) && f.isVisible() ? find(f, label) : null;
            if (b != null) {
                // The click goes to the button's listeners on the event thread and has finished
                // before true is returned.
                EventQueue.invokeAndWait(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label)));
                return true;
            }
        }
        return false;
    }

    /** The status of that contact's waiting chat request (-1 unanswered), or -9 when none waits. */
    public static int waiting(int uin) {
        ContactEntry c = SessionManager.findFriend(uin);
        // A missing contact or event list gives -9; the first event of type 2 is taken as the chat
        // request.
        for (int i = 0; c != null && c.itemList != null && i < c.itemList.count(); i++)
            if (((Calvatec.ICQ.Events.Message) c.itemList.itemAt(i)).type == 2)
                return ((Calvatec.ICQ.Events.Message) c.itemList.itemAt(i)).status;
        return -9;
    }

    /** True when a window with that title is on the screen and shows that text in a text area or label. */
    public static boolean shows(String title, String text) {
        for (Frame f : Frame.getFrames())
            if (f.isVisible() && title.equals(f.getTitle()) && holds(f, text))
                return true;
        return false;
    }

    static boolean holds(Container c, String text) {
        for (Component k : c.getComponents())
            if (k instanceof java.awt.TextComponent && text.equals(((java.awt.TextComponent) k).getText())
                    || k instanceof java.awt.Label && text.equals(((java.awt.Label) k).getText())
                    || k instanceof Container && holds((Container) k, text))
                return true;
        return false;
    }

    /** Declines the shown request: Decline, then the reason box's text and OK (the box is modal). */
    public static boolean decline(String reason) throws Exception {
        boolean shown = false;
        // Checks whether any visible frame offers Decline.
        for (Frame f : Frame.getFrames())
            shown |= f.isVisible() && find(f, "Decline") != null;
        if (!shown)
            return click("Read Next") && false;
        // Decline opens a modal reason box, so a click from the event thread would not return
        // until the box closes. Running it on its own thread leaves this thread free to fill in
        // the box.
        new Thread(() -> {
            try {
                click("Decline");
            } catch (Exception e) {
            }
        }).start();
        await(() -> {
            for (Frame f : Frame.getFrames()) {
                // The reason box is recognised by its class MessageDialog4 and an enabled OK
                // button.
                Button ok = f instanceof Calvatec.ICQ.Dialog.MessageDialog4 && f.isVisible() ? find(f, "OK") : null;
                if (ok != null) {
                    // The text is set and OK is pressed in a single event-thread task, so the
                    // reason is in place when OK is handled.
                    EventQueue.invokeAndWait(() -> {
                        setText(f, reason);
                        ok.dispatchEvent(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, "OK"));
                    });
                    return true;
                }
            }
            return false;
        });
        return true;
    }

    static void setText(Container c, String text) {
        // Every text component in the tree receives the same text.
        for (Component k : c.getComponents()) {
            if (k instanceof java.awt.TextComponent)
                ((java.awt.TextComponent) k).setText(text);
            if (k instanceof Container)
                setText((Container) k, text);
        }
    }

    static Object call(Class<?> other, String name, Object... args) throws Exception {
        // Runs the first public method with that name as a static call in the other copy.
        // Arguments and results are boxed java.lang values, which both copies share, so casting
        // them back works.
        for (java.lang.reflect.Method m : other.getMethods())
            if (m.getName().equals(name))
                return m.invoke(null, args);
        throw new NoSuchMethodException(name);
    }

    /** Retries until done answers true once (an action, such as a click, runs only until then). */
    static void await(Callable<Boolean> done) throws Exception {
        boolean ok = false;
        // Polls up to 100 times at 100 ms, about ten seconds, and calls done again on every try;
        // an action inside it therefore repeats until it succeeds.
        for (int i = 0; i < 100 && !(ok = done.call()); i++)
            Thread.sleep(100);
        assertTrue(ok);
    }

    /** Starts the stand-in server on a free port. */
    static int server() throws Exception {
        int port = ServerJobsTest.server();
        return port;
    }

    /** Another user's copy of the program's classes. */
    static Class<?> client() throws Exception {
        // The program's classes, the test classes and JUnit are loaded again under the platform
        // class loader, so each call returns a fresh copy that shares none of this copy's statics.
        URL[] urls = {SessionManager.class.getProtectionDomain().getCodeSource().getLocation(),
                ChatRequestTest.class.getProtectionDomain().getCodeSource().getLocation(),
                Test.class.getProtectionDomain().getCodeSource().getLocation()};
        return new URLClassLoader(urls, ClassLoader.getPlatformClassLoader()).loadClass(ChatRequestTest.class.getName());
    }

    /**
     * The server port, this user's number a, the other user's number b, and the other user's copy
     * of this class.
     */
    int port, a, b;
    Class<?> other;

    /** Two users with each other as contacts, both online: this one asks the other for a chat. */
    void requestChat() throws Exception {
        port = server();
        other = client();
        // The other copy registers first, so its user b exists before this user a.
        b = (Integer) call(other, "register", port);
        a = register(port);
        call(other, "add", a);
        add(b);
        // Both sides must show "0/0" for each other before the request is sent.
        await(() -> seen(b).equals("0/0") && call(other, "seen", a).equals("0/0"));
        SessionManager.openChatRequestDialog(SessionManager.findFriend(b));
        // The click is retried until the request dialog is on screen.
        await(() -> click("Chat"));
    }

    @Test
    public void anAcceptedChatRequestOpensTheSessionOnBothSides() throws Exception {
        requestChat();
        // Loaded now but registered only for the join step.
        Class<?> third = client();
        await(() -> (Boolean) call(other, "openEvents", a));
        // The "added you" notice comes first.
        await(() -> {
            if (click("Accept"))
                return true;
            click("Read Next");
            return false;
        });
        // One member on each side means both windows list the other user.
        await(() -> members() == 1 && (Integer) call(other, "members") == 1);

        // Join Session: a third user, invited into the running session, meets both members.
        int c = (Integer) call(third, "register", port);
        call(third, "add", a);
        add(c);
        await(() -> seen(c).equals("0/0") && call(third, "seen", a).equals("0/0"));
        SessionManager.openChatRequestDialog(SessionManager.findFriend(c));
        await(() -> click("Join Session"));
        await(() -> (Boolean) call(third, "openEvents", a));
        await(() -> {
            if (click("Accept"))
                return true;
            click("Read Next");
            return false;
        });
        await(() -> members() == 2 && (Integer) call(other, "members") == 2 && (Integer) call(third, "members") == 2);
        // Members went up to 2 while a stayed in one session, so Join Session reused the running
        // session and did not open a second one.
        assertEquals(1, ChatSettings.sessions.count());
    }

    @Test
    public void aDeclinedChatRequestShowsTheReasonToTheRequester() throws Exception {
        requestChat();
        await(() -> (Boolean) call(other, "openEvents", a));
        await(() -> (Boolean) call(other, "decline", "Busy now"));
        // The refusal window must show both the typed reason and the fixed message.
        await(() -> shows("Your request has been refused", "Busy now") && shows("Your request has been refused", "The user declined your chat request."));
    }

    @Test
    public void aCancelledChatRequestCanNoLongerBeAnswered() throws Exception {
        requestChat();
        // -1 means the request has arrived and is still unanswered.
        await(() -> call(other, "waiting", a).equals(-1));
        await(() -> clickIn(ChatRequestDialog.class, "Cancel"));
        // The cancel is confirmed in a MessageDialog with Yes.
        await(() -> clickIn(Calvatec.ICQ.Dialog.MessageDialog.class, "Yes"));
        // Once cancelled, the waiting request carries status 7 on the other side.
        await(() -> call(other, "waiting", a).equals(7));
    }
}
