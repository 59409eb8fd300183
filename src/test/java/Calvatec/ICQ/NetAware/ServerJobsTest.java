/*
 * Runs whole client sessions against a messaging server started in this JVM on a loopback UDP
 * port. A second user is this same class loaded again through copy, whose own class loader gives
 * it separate statics; call invokes that copy's public static methods by name. The static helpers
 * therefore serve both this class and its copies, and each acts on the SessionManager its own
 * loader sees. register goes through start, registration and login, onEvents runs work on the
 * event loop, and await polls. The tests cover presence, wrong passwords, unregistering, a
 * withdrawn direct send, info before login, the update notice and a SOCKS 5 login.
 */
package Calvatec.ICQ.NetAware;

import static org.junit.Assert.*;

import Calvatec.ICQ.Dialog.RemoveUinDialog;
import Calvatec.ICQ.Dialog.UserInfoDialog2;
import Calvatec.ICQ.ListStuff.ContactEntry;

import java.awt.Frame;
import java.io.File;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.concurrent.Callable;
import org.junit.Test;

/**
 * Two users of the client against the stand-in server on 127.0.0.1: the second user is a second
 * copy of the program's classes (a class loader of its own), so each has its own SessionManager.
 */
public class ServerJobsTest {
    /** The start path in a directory of its own, the welcome wizard's "new number", and the login. */
    public static int register(int port, String password) throws Exception {
        ContactListFrame frame = StartTest.start(StartTest.newDir());
        SessionManager.host = "127.0.0.1";
        SessionManager.port = port;
        // The dispatcher loop runs on a daemon thread, so a copy's session does not keep the JVM
        // alive.
        Thread loop = new Thread(frame.getDispatcher()::processLoop);
        loop.setDaemon(true);
        loop.start();
        SessionManager.goOnline((byte) 2, true);
        UserInfoDialog2 wizard = null;
        // Picks the visible UserInfoDialog2 that goOnline opened; the last match wins, and wizard
        // stays null if none is showing.
        for (Frame f : Frame.getFrames())
            if (f instanceof UserInfoDialog2 && f.isVisible())
                wizard = (UserInfoDialog2) f;
        SessionManager.currentOwner.setLoginPassword(password);
        SessionManager.refreshOwner(wizard);
        // State 2 is the value the helpers here treat as online, as online() shows.
        await(() -> SessionManager.state == 2);
        // This is the number the server assigned, which the presence test expects to be at least
        // 10001.
        return SessionManager.currentOwner.uin;
    }

    /**
     * Runs the job on the events' thread, where the server's packets are handled, and waits for it:
     * a contact added from the test's thread raced the row of its "added you" notice.
     */
    public static void onEvents(Runnable job) {
        Calvatec.ICQ.Events.EventDispatcher loop = SessionManager.mainWindow.getDispatcher();
        loop.sendMessage(new Calvatec.ICQ.Events.EventHandler() {
            public Calvatec.ICQ.Events.EventDispatcher getDispatcher() {
                return loop;
            }

            public int handleEvent2(int id, int code, Object data) {
                job.run();
                // The return value is ignored; only the wait for job to finish matters.
                return 1;
            }
        }, 0, 0, null);
    }

    public static void add(int uin) {
        onEvents(() -> SessionManager.sendToFriend(new ContactEntry(1, uin), null, false));
    }

    public static String seen(int uin) {
        ContactEntry c = SessionManager.findFriend(uin);
        // For example "0/0" when online, "0/1" after away and "2/0" after the other user quits, as
        // the presence test expects.
        return c.level + "/" + c.statusFlags;
    }

    public static boolean online() {
        return SessionManager.state == 2;
    }

    public static void away() {
        SessionManager.setAway();
    }

    public static void quit() {
        SessionManager.disconnect(true, false);
    }

    public static void await(Callable<Boolean> done) throws Exception {
        // Up to 100 polls 100 ms apart, about 10 s; a Callable is used so the condition may throw,
        // as the reflective calls into a copy can.
        for (int i = 0; i < 100 && !done.call(); i++)
            Thread.sleep(100);
        assertTrue(done.call());
    }

    public static Object call(Class<?> other, String name, Object... args) throws Exception {
        // Invokes the first public method with that name on a null target, so it must be static;
        // overloads are not told apart.
        for (java.lang.reflect.Method m : other.getMethods())
            if (m.getName().equals(name))
                return m.invoke(null, args);
        throw new NoSuchMethodException(name);
    }

    /**
     * The stand-in server on a free UDP port of this machine; returns the port. The port lies below
     * the range the system hands out for port 0, so no socket that asks for any port (a client's,
     * say) takes it between the check and the server's bind.
     */
    public static int server(String... options) throws Exception {
        // Tries a random port from 20000 to 31999.
        int port = 20000 + new java.util.Random().nextInt(12000);
        // Binds and closes at once only to test that the port is free; if the port is taken,
        // another random port is tried.
        try (DatagramSocket free = new DatagramSocket(port)) {
        } catch (java.net.SocketException taken) {
            return server(options);
        }
        Thread server = new Thread(() -> {
            try {
                // The server's main gets the options followed by the port as its last argument.
                String[] args = java.util.Arrays.copyOf(options, options.length + 1);
                args[options.length] = Integer.toString(port);
                standin.server.MessagingServer.main(args);
            } catch (Exception e) {
            }
        });
        server.setDaemon(true);
        server.start();
        return port;
    }

    /** The test class c in a second copy of the program's classes: a second user. */
    public static Class<?> copy(Class<?> c) throws Exception {
        // Loads the program's classes, the tests and JUnit from their code sources, with the
        // platform loader as parent. Nothing from the application class path is shared, so each
        // call gives a new SessionManager with its own statics.
        URL[] urls = {SessionManager.class.getProtectionDomain().getCodeSource().getLocation(),
                ServerJobsTest.class.getProtectionDomain().getCodeSource().getLocation(),
                Test.class.getProtectionDomain().getCodeSource().getLocation()};
        return new URLClassLoader(urls, ClassLoader.getPlatformClassLoader()).loadClass(c.getName());
    }

    /** Info on a contact before any login: the dialog gets its modal "not connected" notice. */
    public static void infoBeforeAnyLogin() throws Exception {
        ContactListFrame frame = StartTest.start(StartTest.newDir());
        Thread loop = new Thread(frame.getDispatcher()::processLoop);
        loop.setDaemon(true);
        loop.start();
        // The dialog is created for contact 10002 before any login has happened.
        UserInfoDialog2 d = new UserInfoDialog2(frame.getDispatcher(), new ContactEntry(1, 10002));
        // shown from the events' thread, so the request is known before its answer
        onEvents(d::display);
        await(() -> d.isShowing() && !d.isEnabled());
    }

    /** The windows of this user (this copy of the classes) on the screen that show this text. */
    static int shown(String text) {
        int n = 0;
        for (Frame f : Frame.getFrames())
            if (f.isShowing() && f.getClass().getClassLoader() == ServerJobsTest.class.getClassLoader() && has(f, text))
                n++;
        return n;
    }

    /**
     * Searches nested containers depth-first for a Label whose text equals text exactly.
     */
    static boolean has(java.awt.Container c, String text) {
        for (java.awt.Component k : c.getComponents())
            if (k instanceof java.awt.Label && text.equals(((java.awt.Label) k).getText())
                    || k instanceof java.awt.Container && has((java.awt.Container) k, text))
                return true;
        return false;
    }

    static boolean welcome() {
        return shown("Existing ICQ# - I already have my own ICQ# and would") > 0;
    }

    /**
     * Current User > Register an Existing User with another user's number, whose user is offline
     * with a message kept for it, and a wrong password, then the right one.
     */
    public static void wrongPasswordForAnExistingNumber(int port, int other) throws Exception {
        // a is registered and online before the other number is tried.
        int a = register(port, "secret-a");
        // other is offline at this point, so the server keeps this message for it.
        SessionManager.session.sendServerMessage(other, 1, "kept for you");
        SessionManager.addExistingUser(other, "wrong", (byte) 3);
        // Exactly one "Password Error" window must appear, and a must stay the current owner.
        await(() -> shown("Password Error") == 1 && SessionManager.currentOwner.uin == a);
        assertEquals(Integer.toString(a), SessionManager.mainWindow.getTitle());
        assertNull(SessionManager.findOwner(other));
        // the right password: once its details are in, that owner's row ("System") and the row of
        // its stored message's sender are shown
        for (Frame f : Frame.getFrames())
            if (f instanceof UserInfoDialog2)
                f.dispose();
        SessionManager.addExistingUser(other, "secret-b", (byte) 3);
        await(() -> online() && java.util.Arrays.stream(Frame.getFrames()).noneMatch(f -> f instanceof UserInfoDialog2 && f.isShowing())
                && SessionManager.mainWindow.systemList.indexOf(SessionManager.findOwner(other)) != -1
                && SessionManager.mainWindow.contactList.indexOf(SessionManager.findFriend(a)) != -1);
    }

    /**
     * The current owner unregistered: the dialog ends and the welcome wizard comes. That number,
     * then unknown to the server, is refused as an existing number and at login as not found.
     */
    public static void unregisterTheCurrentOwner(int port) throws Exception {
        int a = register(port, "secret-a");
        // The owner object is kept so it can be added back after unregistering removes it.
        Calvatec.ICQ.ListStuff.ContactListSettings owner = SessionManager.currentOwner;
        RemoveUinDialog d = new RemoveUinDialog(SessionManager.mainWindow.getDispatcher(), (byte) 3);
        // start runs on the AWT thread before the request that the dialog follows.
        java.awt.EventQueue.invokeAndWait(d::start);
        SessionManager.requestUnregister(a, "secret-a", d);
        await(() -> !d.isShowing() && welcome() && SessionManager.findOwner(a) == null);

        for (Frame f : Frame.getFrames())
            if (f instanceof Calvatec.ICQ.Dialog.WelcomeDialog)
                f.dispose();
        // The number just unregistered is now offered as an existing one, with the right password.
        SessionManager.addExistingUser(a, "secret-a", (byte) 2);
        await(() -> shown("No information was found.") == 1 && welcome() && SessionManager.currentOwner.uin == 0);

        // Puts the removed owner back and connects with it, so the login itself must also get "No
        // information was found." and end at state 0.
        SessionManager.owners.append(owner);
        SessionManager.switchOwner(a);
        SessionManager.connect(SessionManager.mainWindow, true, true);
        await(() -> shown("No information was found.") == 2 && SessionManager.state == 0);
    }

    @Test
    public void aWrongPasswordForAnExistingNumberLeavesThePreviousOwnerCurrentAndTheRightOneShowsItsOwnRowAndItsStoredMessagesSender() throws Exception {
        int port = server();
        Class<?> b = copy(ServerJobsTest.class);
        // b registers in its own copy and quits, so other is offline when the next user asks for
        // it.
        int other = (Integer) call(b, "register", port, "secret-b");
        call(b, "quit");
        // A fresh copy, a third loader, runs the scenario against the same server with its own new
        // statics.
        call(copy(ServerJobsTest.class), "wrongPasswordForAnExistingNumber", port, other);
    }

    @Test
    public void unregisteringTheCurrentOwnerEndsItsDialogAndTheNumberIsThenNotFound() throws Exception {
        call(copy(ServerJobsTest.class), "unregisterTheCurrentOwner", server());
    }

    @Test
    public void aDirectSendWithdrawnWhileOfflineIsForgotten() throws Exception {
        call(copy(ServerJobsTest.class), "withdrawWhileOffline");
    }

    public static void withdrawWhileOffline() {
        // a direct message still waiting for its answer, with no peer link since the session stopped
        SessionManager.peerRequests.addEvent(null, 77, 1);
        // The same 77 and 1 withdraw the request, after which peerRequests must no longer hold the
        // id.
        SessionManager.removeServerEvent(new ContactEntry(1, 10002), (short) 77, (short) 1);
        assertFalse(SessionManager.peerRequests.containsId(77));
    }

    @Test
    public void infoWhileNeverConnectedSaysNotConnected() throws Exception {
        call(copy(ServerJobsTest.class), "infoBeforeAnyLogin");
    }

    @Test
    public void theUpdateNoticeOpensAfterALoginWhenTheServerOffersANewerVersion() throws Exception {
        // The server is given "-newer" and "2.00" before its port, and a visible window titled
        // "Patch" is expected once register returns.
        call(copy(ServerJobsTest.class), "register", server("-newer", "2.00"), "secret");
        await(() -> {
            boolean shown = false;
            for (Frame f : Frame.getFrames())
                shown |= f.isVisible() && "Patch".equals(f.getTitle());
            return shown;
        });
    }

    @Test
    public void usersRegisterSeeEachOtherComeGoAwayAndLeaveAndAWrongPasswordIsRefused() throws Exception {
        int port = server();
        Class<?> other = copy(ServerJobsTest.class);

        int b = (Integer) call(other, "register", port, "secret-b");
        int a = register(port, "secret-a");
        // Both numbers are server-assigned, at least 10001, and different from each other.
        assertTrue(a >= 10001 && b >= 10001 && a != b);
        call(other, "add", a);
        add(b);
        // Each side adds the other on its own event loop and then waits to see it online, "0/0".
        await(() -> seen(b).equals("0/0"));
        await(() -> call(other, "seen", a).equals("0/0"));
        call(other, "away");
        await(() -> seen(b).equals("0/1"));
        away();
        await(() -> call(other, "seen", a).equals("0/1"));
        quit();
        // After a quits, b sees a as "2/0".
        await(() -> call(other, "seen", a).equals("2/0"));
        call(other, "quit");

        // A wrong password is set on the existing owner, and reconnecting must show a "Password
        // Notice" and end at state 0.
        SessionManager.currentOwner.setLoginPassword("wrong");
        SessionManager.connect(SessionManager.mainWindow, true, true);
        await(() -> {
            boolean refused = false;
            for (Frame f : Frame.getFrames())
                refused |= f.isVisible() && "Password Notice".equals(f.getTitle());
            return refused && SessionManager.state == 0;
        });
    }

    /**
     * A user logs in through a SOCKS 5 proxy that asks for no authentication: Debian's dante-server,
     * started here on a free port of the loopback, relays the session's UDP to the stand-in server.
     * The firewall wizard's fixed port is the one direct connections are then taken on.
     */
    @Test
    public void loginThroughDanteWithoutAuthenticationListensOnTheFixedPortAndGoesDirectlyWithTheFirewallBoxUnticked() throws Exception {
        int port = server();
        int proxy, fixed;
        // Two distinct ports are taken from the system, one for the proxy and one for the fixed
        // port, and both sockets are closed again before use.
        try (ServerSocket free = new ServerSocket(0); ServerSocket other = new ServerSocket(0)) {
            proxy = free.getLocalPort();
            fixed = other.getLocalPort();
        }
        File dir = Files.createTempDirectory("dante").toFile();
        File conf = new File(dir, "danted.conf"), log = new File(dir, "log");
        // The proxy listens on the loopback at the proxy port with no authentication method,
        // allows UDP associate and reply, and logs connects to stderr, which is redirected into
        // log.
        Files.writeString(conf.toPath(), "logoutput: stderr\ninternal: 127.0.0.1 port = " + proxy
                + "\nexternal: 127.0.0.1\nsocksmethod: none\nclient pass { from: 127.0.0.0/8 to: 0.0.0.0/0 }\n"
                + "socks pass {\n from: 0.0.0.0/0 to: 0.0.0.0/0\n command: udpassociate udpreply\n log: connect\n}\n");
        Process dante = new ProcessBuilder("/usr/sbin/danted", "-f", conf.getPath(), "-p", new File(dir, "pid").getPath())
                .redirectErrorStream(true).redirectOutput(log).start();
        try {
            // Waits until a TCP connection to the proxy port succeeds, which means the SOCKS
            // daemon at /usr/sbin/danted is accepting.
            await(() -> {
                try (Socket up = new Socket("127.0.0.1", proxy)) {
                    return true;
                } catch (java.io.IOException notYet) {
                    return false;
                }
            });
            // Registers directly first, so that an owner exists before the proxy settings are
            // applied to it.
            register(port, "secret");
            quit();
            SessionManager.currentOwner.setBehindFirewall(true);
            SessionManager.currentOwner.setUseSocks(true);
            SessionManager.currentOwner.setSocksVersion((byte) 5);
            SessionManager.currentOwner.setSocksHostDefault("127.0.0.1");
            SessionManager.currentOwner.setSocksPortDefault(proxy);
            SessionManager.currentOwner.setProxyEnabled(true);
            SessionManager.currentOwner.setProxyPort(fixed);
            SessionManager.connect(SessionManager.mainWindow, true, true);
            // "udpassociate" appearing in the log shows that the session's UDP went through the
            // proxy.
            await(() -> online() && Files.readString(log.toPath()).contains("udpassociate"));
            // The extra flags must hold the fixed port that was set with setProxyPort.
            await(() -> SessionManager.currentOwner.getExtraFlags() == fixed);
            // the firewall box unticked: a direct login, on any port
            quit();
            SessionManager.currentOwner.setBehindFirewall(false);
            // A snapshot of the log before the direct login; it must be unchanged afterwards, so
            // the direct login never touched the proxy.
            String relayed = Files.readString(log.toPath());
            SessionManager.connect(SessionManager.mainWindow, true, true);
            await(() -> online() && SessionManager.currentOwner.getExtraFlags() != fixed);
            assertEquals(relayed, Files.readString(log.toPath()));
        } finally {
            // Stopping the daemon in finally ends it even when a wait above fails.
            dante.destroy();
        }
    }
}
