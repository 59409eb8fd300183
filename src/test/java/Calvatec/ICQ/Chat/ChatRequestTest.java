package Calvatec.ICQ.Chat;

import static org.junit.Assert.*;

import Calvatec.ICQ.ListStuff.ContactEntry;
import Calvatec.ICQ.NetAware.ServerJobsTest;
import Calvatec.ICQ.NetAware.SessionManager;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.net.DatagramSocket;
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
        if (c == null || !c.hasEvents())
            return false;
        EventQueue.invokeAndWait(() -> SessionManager.openLogWindow(c));
        return true;
    }

    public static int members() {
        return ChatSettings.sessions.count() == 0 ? -1 : ((ChatWindow3) ChatSettings.sessions.itemAt(0)).members.count();
    }

    static Button find(Container c, String label) {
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
        for (Frame f : Frame.getFrames()) {
            Button b = f.isVisible() ? find(f, label) : null;
            if (b != null) {
                EventQueue.invokeAndWait(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label)));
                return true;
            }
        }
        return false;
    }

    static Object call(Class<?> other, String name, Object... args) throws Exception {
        for (java.lang.reflect.Method m : other.getMethods())
            if (m.getName().equals(name))
                return m.invoke(null, args);
        throw new NoSuchMethodException(name);
    }

    /** Retries until done answers true once (an action, such as a click, runs only until then). */
    static void await(Callable<Boolean> done) throws Exception {
        boolean ok = false;
        for (int i = 0; i < 100 && !(ok = done.call()); i++)
            Thread.sleep(100);
        assertTrue(ok);
    }

    @Test
    public void anAcceptedChatRequestOpensTheSessionOnBothSides() throws Exception {
        DatagramSocket free = new DatagramSocket(0);
        int port = free.getLocalPort();
        free.close();
        Thread server = new Thread(() -> {
            try {
                standin.server.MessagingServer.main(new String[] {Integer.toString(port)});
            } catch (Exception e) {
            }
        });
        server.setDaemon(true);
        server.start();
        URL[] urls = {SessionManager.class.getProtectionDomain().getCodeSource().getLocation(),
                ChatRequestTest.class.getProtectionDomain().getCodeSource().getLocation(),
                Test.class.getProtectionDomain().getCodeSource().getLocation()};
        Class<?> other = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader()).loadClass(ChatRequestTest.class.getName());
        Class<?> third = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader()).loadClass(ChatRequestTest.class.getName());
        int b = (Integer) call(other, "register", port);
        int a = register(port);
        call(other, "add", a);
        add(b);
        await(() -> seen(b).equals("0/0") && call(other, "seen", a).equals("0/0"));

        SessionManager.openDialog(SessionManager.findFriend(b));
        await(() -> click("Chat"));
        await(() -> (Boolean) call(other, "openEvents", a));
        // The "added you" notice comes first.
        await(() -> {
            if (click("Accept"))
                return true;
            click("Read Next");
            return false;
        });
        await(() -> members() == 1 && (Integer) call(other, "members") == 1);

        // Join Session: a third user, invited into the running session, meets both members.
        int c = (Integer) call(third, "register", port);
        call(third, "add", a);
        add(c);
        await(() -> seen(c).equals("0/0") && call(third, "seen", a).equals("0/0"));
        SessionManager.openDialog(SessionManager.findFriend(c));
        await(() -> click("Join Session"));
        await(() -> (Boolean) call(third, "openEvents", a));
        await(() -> {
            if (click("Accept"))
                return true;
            click("Read Next");
            return false;
        });
        await(() -> members() == 2 && (Integer) call(other, "members") == 2 && (Integer) call(third, "members") == 2);
        assertEquals(1, ChatSettings.sessions.count());
    }
}
