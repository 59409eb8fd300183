/*
 * Runs real file transfers over the loopback between two Owner event loops. TransferDialogs first
 * opens the receiving side, and the sending side is then given the port it returns. send stores
 * the receiving dialog and both owners in fields, which asked and closeNotices then read. All work
 * happens on the owners' loops and the AWT thread, so waitFor polls for results, and modal dialogs
 * are answered through invokeAndWait only once the owning loop is seen parked inside them. The
 * cases covered are a plain send, resume, an escaping name, closing the window, an unreadable file
 * and a closed replace dialog.
 */
package Calvatec.ICQ.FT;

import static org.junit.Assert.*;

import Calvatec.ICQ.Events.EventDispatcher;
import Calvatec.ICQ.Events.EventHandler;
import Calvatec.ICQ.ListStuff.ContactListSettings;
import Calvatec.ICQ.ListUI.MediaLoader;
import Calvatec.ICQ.NetAware.SessionManager;
import Calvatec.ICQ.Socket.ConnectionInfo;
import Calvatec.ICQ.Socket.ConnectionParams;
import Calvatec.ICQ.Utils.File.FileEntry;
import Calvatec.ICQ.Utils.File.FileList;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * File transfers between a receiving and a sending side on 127.0.0.1, opened as the two clients
 * open them once the request is accepted.
 */
public class FileTransferTest {
    /**
     * 127 + 0x01000000 = 0x0100007F, whose bytes in little-endian order are 127, 0, 0, 1.
     */
    static final int LOCALHOST = 127 + (1 << 24);

    /**
     * Each test gets fresh src and dst directories under a root that is deleted afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The client's event loop, which the transfer dialogs share. */
    static class Owner implements EventHandler {
        final EventDispatcher dispatcher = new EventDispatcher();
        /**
         * The loop is a daemon, so a dialog left open on it does not keep the JVM running after
         * the tests.
         */
        final Thread loop = new Thread(dispatcher::processLoop);

        Owner() {
            loop.setDaemon(true);
            loop.start();
        }

        public EventDispatcher getDispatcher() {
            return dispatcher;
        }

        public int handleEvent2(int id, int code, Object data) {
            return 0;
        }

        /**
         * True once the loop waits in the modal dialog it shows, as a user finds it: a dialog
         * closed while its show still starts can leave that show waiting for good.
         */
        boolean inDialog() {
            // The stack must contain java.awt.WaitDispatchSupport, which runs the nested wait of a
            // modal show; the WAITING state alone cannot tell that wait from any other.
            return loop.getState() == Thread.State.WAITING && Arrays.stream(loop.getStackTrace()).anyMatch(e -> e.getClassName().equals("java.awt.WaitDispatchSupport"));
        }
    }

    /**
     * Describes one side by serial and nick and passes LOCALHOST to setRetries and setTimeout, the
     * same values send gives the peer's ConnectionParams.
     */
    static ConnectionInfo own(int uin, String nick) {
        ConnectionInfo info = new ConnectionInfo();
        info.setSerial(uin);
        info.setNick(nick);
        info.setRetries(LOCALHOST);
        info.setTimeout(LOCALHOST);
        info.setPort((short) 3);
        return info;
    }

    File file(File dir, String name, int size, long seed) throws Exception {
        byte[] data = new byte[size];
        // A fixed seed makes the contents repeat for each seed, so seed 4, used twice below,
        // writes two identical evil.bin files.
        new Random(seed).nextBytes(data);
        File f = new File(dir, name);
        Files.write(f.toPath(), data);
        return f;
    }

    static boolean same(File a, File b) {
        try {
            // Returns false while b is missing, shorter or different, so a caller polling on it
            // keeps waiting until the copy is complete.
            return b.exists() && Arrays.equals(Files.readAllBytes(a.toPath()), Files.readAllBytes(b.toPath()));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * These are overwritten by every call to send, and asked, closeNotices and the tests read them
     * afterwards.
     */
    FileTransferDialog receiving;
    Owner receiver, sender;

    /** Opens the receiving side into dir, then sends the files to it; returns the sender's dialog. */
    FileTransferDialog send(File dir, File... files) throws Exception {
        FileList list = new FileList();
        for (File f : files)
            assertTrue(list.addPath(f.getPath()));
        return send(dir, list);
    }

    FileTransferDialog send(File dir, FileList list) throws Exception {
        // The test fails here, before any window opens, if MediaLoader.loadAll reports a failure.
        assertTrue(MediaLoader.loadAll());
        // Uses owner 1001, the same serial the sending side "alice" gets in the call to
        // startSending below.
        SessionManager.currentOwner = new ContactListSettings(1001);
        int port = TransferDialogs.startReceiving(receiver = new Owner(), own(2002, "bob"), dir.getPath() + File.separator, false, "alice");
        assertTrue(port > 0);
        // Works only because startReceiving has just appended its dialog as the last entry of
        // TransferDialogs.windows.
        receiving = (FileTransferDialog) TransferDialogs.windows.itemAt(TransferDialogs.windows.count() - 1);
        ConnectionParams bob = new ConnectionParams();
        bob.setSerial(2002);
        bob.setNick("bob");
        bob.setRetries(LOCALHOST);
        bob.setTimeout(LOCALHOST);
        // The port from startReceiving reaches the sender only through bob's flags, after passing
        // through SessionManager.swapBytes.
        bob.setFlags(SessionManager.swapBytes(port));
        bob.setPort((short) 3);
        // The count taken before startSending is the index of the first window that startSending
        // adds, which is the sender's dialog.
        int before = TransferDialogs.windows.count();
        assertTrue(TransferDialogs.startSending(sender = new Owner(), own(1001, "alice"), bob, 2002, list) > 0);
        return (FileTransferDialog) TransferDialogs.windows.itemAt(before);
    }

    static void waitFor(java.util.function.BooleanSupplier c) throws InterruptedException {
        // Polls up to 1000 times at 20 ms, which is about 20 s, then evaluates the condition once
        // more so a timeout fails the assertion.
        for (int i = 0; i < 1000 && !c.getAsBoolean(); i++)
            Thread.sleep(20);
        assertTrue(c.getAsBoolean());
    }

    /** The replace dialog once the receiving side asks. */
    FileReplaceDialog asked() throws Exception {
        // A one-element array is used because the lambda cannot assign a local variable.
        FileReplaceDialog[] asked = new FileReplaceDialog[1];
        waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof FileReplaceDialog && w.isShowing())
                    asked[0] = (FileReplaceDialog) w;
            return asked[0] != null && receiver.inDialog();
        });
        return asked[0];
    }

    /**
     * Both sides' completion notices, closed with OK as the user closes them: each modal notice
     * runs its own event loop inside the AWT thread's, so one left open would hold back every
     * modal dialog shown before it, such as the next test's replace dialog, after its answer.
     */
    void closeNotices() throws Exception {
        List<TransferCompleteDialog> shown = new ArrayList<>();
        waitFor(() -> {
            // The list is cleared on each poll so it holds only the notices showing right now.
            shown.clear();
            for (Window w : Window.getWindows())
                if (w instanceof TransferCompleteDialog && w.isShowing())
                    shown.add((TransferCompleteDialog) w);
            // Exactly two notices are needed, one for each side, with both loops parked inside
            // them.
            return shown.size() == 2 && sender.inDialog() && receiver.inDialog();
        });
        // the newer notice blocks the older one, so it is the one the user can close first; its
        // transfer window then closes on its loop before the next notice is closed
        for (int i = shown.size() - 1; i >= 0; i--) {
            TransferCompleteDialog d = shown.get(i);
            // onOkClicked runs on the AWT thread, as a real click would, with a null event.
            EventQueue.invokeAndWait(() -> d.onOkClicked(null));
            waitFor(() -> !d.getOwner().isDisplayable());
        }
    }

    @Test
    public void twoFilesArriveComplete() throws Exception {
        File src = tmp.newFolder("src");
        File dst = tmp.newFolder("dst");
        File a = file(src, "a.bin", 70000, 1);
        File b = file(src, "b.txt", 1234, 2);
        send(dst, a, b);
        waitFor(() -> same(a, new File(dst, "a.bin")) && same(b, new File(dst, "b.txt")));
        closeNotices();
    }

    @Test
    public void anExistingFileIsResumedFromItsLength() throws Exception {
        File src = tmp.newFolder("src");
        File dst = tmp.newFolder("dst");
        File a = file(src, "a.bin", 50000, 3);
        // Leaves the first 30000 of the source's 50000 bytes in dst, so the receiver finds a
        // shorter existing file and asks what to do.
        Files.write(new File(dst, "a.bin").toPath(), Arrays.copyOf(Files.readAllBytes(a.toPath()), 30000));
        send(dst, a);
        FileReplaceDialog asked = asked();
        assertTrue(asked.resumeButton.isEnabled());
        EventQueue.invokeAndWait(() -> asked.onResume(new ActionEvent(asked, 0, "Resume")));
        waitFor(() -> same(a, new File(dst, "a.bin")));
        closeNotices();
    }

    @Test
    public void aNameThatWouldLeaveTheChosenDirectoryIsRefused() throws Exception {
        // newFolder("src", "in") creates tmp/src/in and returns the inner directory.
        File src = tmp.newFolder("src", "in");
        File dst = tmp.newFolder("dst");
        file(src.getParentFile(), "evil.bin", 100, 4);
        File b = file(src, "b.txt", 100, 5);
        FileList list = new FileList();
        list.addPath(file(src, "evil.bin", 100, 4).getPath());
        list.addPath(b.getPath());
        ((FileEntry) list.itemAt(0)).setName("../evil.bin");
        send(dst, list);
        // b.txt, listed after the refused entry, must still arrive.
        waitFor(() -> same(b, new File(dst, "b.txt")));
        assertFalse(new File(tmp.getRoot(), "evil.bin").exists());
        closeNotices();
    }

    @Test
    public void closingTheTransferWindowEndsTheTransferOnBothSides() throws Exception {
        File src = tmp.newFolder("src");
        File dst = tmp.newFolder("dst");
        FileTransferDialog sender = send(dst, file(src, "a.bin", 3000000, 6));
        // The window is closed only after the receiving side has written some of the 3000000
        // bytes.
        waitFor(() -> new File(dst, "a.bin").length() > 0);
        // WINDOW_CLOSING is delivered on the AWT thread, as a close from the window manager would
        // be.
        EventQueue.invokeAndWait(() -> sender.dispatchEvent(new WindowEvent(sender, WindowEvent.WINDOW_CLOSING)));
        waitFor(() -> !sender.isShowing() && !receiving.isShowing());
    }

    @Test
    public void aFileThatCannotBeReadIsSkippedAndTheNextOnesArrive() throws Exception {
        File src = tmp.newFolder("src");
        File dst = tmp.newFolder("dst");
        File a = file(src, "a.bin", 100, 8), b = file(src, "b.txt", 1234, 9), c = file(src, "c.txt", 2345, 10);
        FileList list = new FileList();
        for (File f : new File[] {a, b, c})
            assertTrue(list.addPath(f.getPath()));
        // a is deleted after it was listed, so the sender cannot read it, while b and c must still
        // arrive.
        assertTrue(a.delete());
        send(dst, list);
        waitFor(() -> same(b, new File(dst, "b.txt")) && same(c, new File(dst, "c.txt")));
        closeNotices();
    }

    @Test
    public void closingTheReplaceDialogAbortsTheTransfer() throws Exception {
        File src = tmp.newFolder("src");
        File dst = tmp.newFolder("dst");
        // A 10-byte a.bin already in dst makes the receiver ask about the 5000-byte source.
        Files.write(new File(dst, "a.bin").toPath(), new byte[10]);
        FileTransferDialog sender = send(dst, file(src, "a.bin", 5000, 7));
        FileReplaceDialog asked = asked();
        EventQueue.invokeAndWait(() -> asked.dispatchEvent(new WindowEvent(asked, WindowEvent.WINDOW_CLOSING)));
        waitFor(() -> !sender.isShowing() && !receiving.isShowing());
        // The existing file keeps its 10 bytes because nothing was written after the abort.
        assertEquals(10, new File(dst, "a.bin").length());
    }
}
