/*
 * Sends file requests between two users that MessageJobsTest.twoUsers sets up, with this class
 * loaded again in each user's class loader (a, b) so its static helpers drive that user's own
 * SessionManager. Before each test, a adds b without asking and b closes the resulting added-you
 * event, so b starts with no pending events. Each test then has a send files and waits for b's
 * pending request, after which b declines or saves, or a withdraws; the outcome is checked through
 * the other side's state.
 */
package Calvatec.ICQ.Dialog;

import static Calvatec.ICQ.Dialog.MessageJobsTest.*;
import static org.junit.Assert.*;

import Calvatec.ICQ.NetAware.SessionManager;
import Calvatec.ICQ.Utils.File.FileList;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.TextComponent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A file request between two users of the client (as in MessageJobsTest) on 127.0.0.1: sent from
 * the send dialog, answered in the peer's incoming event dialog.
 */
public class FileRequestTest {
    /**
     * A fresh folder per test, holding both the sent files and the receive directory.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Used for its setup and its ua, ub, a and b fields only.
     */
    MessageJobsTest users = new MessageJobsTest();
    Class<?> a, b;

    // ---- what one user does (runs in that user's class loader)

    /** Opens the send dialog for the contact with these files chosen, as the chooser leaves them, and sends. */
    public static void sendFiles(int uin, String... paths) throws Exception {
        FileSendDialog d = new FileSendDialog(SessionManager.mainWindow.getDispatcher(), SessionManager.findFriend(uin));
        // The chooser's selection is a private field, reached by reflection; addPath must accept
        // every path.
        Field chosen = FileSendDialog.class.getDeclaredField("fileSelection");
        chosen.setAccessible(true);
        for (String p : paths)
            assertTrue(((FileList) chosen.get(d)).addPath(p));
        // The dialog is shown on the AWT thread before Send can be found and pressed.
        EventQueue.invokeAndWait(d::show);
        press("Send");
    }

    public static void decline(int uin, String reason) throws Exception {
        answer(uin, "Decline");
        // Decline opens a MessageDialog4 whose input field takes the reason.
        type(((MessageDialog4) shown(MessageDialog4.class)).inputField, reason);
        press("OK");
    }

    public static void save(int uin, String dir) throws Exception {
        // The receive directory must be set before Save; callers pass a path ending in the
        // separator.
        SessionManager.currentOwner.setReceivedPath(dir);
        answer(uin, "Save");
    }

    /** Cancel in the send dialog that waits for the answer, and Yes in its confirmation. */
    public static void withdraw() throws Exception {
        FileSendDialog d = (FileSendDialog) shown(FileSendDialog.class);
        // Cancel in the dialog that waits for the answer asks for confirmation, answered with Yes.
        EventQueue.invokeAndWait(() -> d.handleEvent(new java.awt.Event(d.cancelButton, java.awt.Event.ACTION_EVENT, null)));
        press("Yes");
    }

    public static boolean cancelled(int uin) {
        // The request is the contact's first event; status 7 is what counts as cancelled here.
        return ((Calvatec.ICQ.Events.Message) SessionManager.findFriend(uin).itemList.itemAt(0)).status == 7;
    }

    /** Title and texts of the notices showing. */
    public static String notices() {
        String s = "";
        for (Frame f : Frame.getFrames())
            if (f instanceof MessageDialog && f.isShowing()) s += f.getTitle() + texts(f) + "|";
        return s;
    }

    static String texts(Container c) {
        String s = "";
        for (Component k : c.getComponents())
            s += k instanceof TextComponent ? ":" + ((TextComponent) k).getText() : k instanceof Container ? texts((Container) k) : "";
        return s;
    }

    // ----

    @Before
    public void twoContacts() throws Exception {
        users.twoUsers();
        a = users.a.getClassLoader().loadClass(FileRequestTest.class.getName());
        b = users.b.getClassLoader().loadClass(FileRequestTest.class.getName());
        call(users.a, "add", users.ub, false);
        // a must list b at level 0 and status 0, and b must hold exactly one added-you event (type
        // 12, no text).
        await(() -> call(users.a, "seen", users.ub).equals("0/0") && call(users.b, "pending", users.ua).equals("12:|"));
        call(users.b, "answer", users.ua, "Close");
        await(() -> call(users.b, "pending", users.ua).equals(""));
    }

    /** Waits for the contact's file request to be pending. */
    void requested() throws Exception {
        // One pending event of type 3 with empty text.
        await(() -> ((String) call(users.b, "pending", users.ua)).equals("3:|"));
    }

    File file(String name, int size) throws Exception {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        return Files.write(new File(tmp.getRoot(), name).toPath(), data).toFile();
    }

    @Test
    public void aDeclinedRequestReachesTheSenderAsRefusedWithItsReason() throws Exception {
        call(a, "sendFiles", users.ub, new String[] {file("a.bin", 100).getPath()});
        requested();
        call(b, "decline", users.ua, "not now");
        // Title and reason joined by ":", e.g. "Your request has been refused:not now|".
        await(() -> call(a, "notices").equals("Your request has been refused:not now|"));
    }

    @Test
    public void aRequestItsSenderCancelsIsMarkedCancelledAtTheReceiver() throws Exception {
        call(a, "sendFiles", users.ub, new String[] {file("c.bin", 100).getPath()});
        requested();
        call(a, "withdraw");
        await(() -> (Boolean) call(b, "cancelled", users.ua));
    }

    @Test
    public void anAcceptedRequestsFileArrivesCompleteInTheReceiveDirectory() throws Exception {
        File got = tmp.newFolder("got");
        // 90000 bytes, enough for a transfer well beyond one small packet.
        File x = file("x.bin", 90000);
        call(a, "sendFiles", users.ub, new String[] {x.getPath()});
        requested();
        call(b, "save", users.ua, got.getPath() + File.separator);
        File y = new File(got, "x.bin");
        await(() -> y.length() == x.length() && Arrays.equals(Files.readAllBytes(x.toPath()), Files.readAllBytes(y.toPath())));
    }
}
