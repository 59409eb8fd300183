/*
 * Checks the away message a second user sees: one user goes away and types a message, the other
 * sends it a message and reads the answer shown. It builds on MessageJobsTest's two users, each a
 * separate copy of the classes, and loads this class in each copy so the public static helpers run
 * as that user.
 */
package Calvatec.ICQ.Dialog;

import static org.junit.Assert.*;

import Calvatec.ICQ.NetAware.SessionManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.TextArea;
import org.junit.Test;

/** Two users as in MessageJobsTest: one is away with a message of its own, the other writes to it. */
public class AwayMessageTest {
    /** Away, with the text typed into the away message dialog. */
    public static void awayWith(String text) throws Exception {
        SessionManager.setAway();
        // messageArea is private to the dialog, so it is read by reflection.
        java.lang.reflect.Field area = AwayMessageDialog.class.getDeclaredField("messageArea");
        area.setAccessible(true);
        MessageJobsTest.type((TextArea) area.get(MessageJobsTest.shown(AwayMessageDialog.class)), text);
        MessageJobsTest.press("OK");
    }

    /** Sends a message from the list's menu; the text the answer shows. */
    public static String answerTo(int uin) throws Exception {
        SessionManager.mainWindow.contactList.selectItem(SessionManager.findFriend(uin));
        SessionManager.mainWindow.contactList.onMessage();
        // The contact list's Message command opens a MessageDialog2, where "hello" is typed and
        // sent.
        MessageJobsTest.type(((MessageDialog2) MessageJobsTest.shown(MessageDialog2.class)).messageArea, "hello");
        MessageJobsTest.press("Send");
        // The text returned is the one shown in the MessageDialog3 that appears after sending.
        return text(MessageJobsTest.shown(MessageDialog3.class));
    }

    static String text(Container c) {
        // Searches depth first and returns the text of the first text area it finds, or null when
        // there is none.
        for (Component k : c.getComponents())
            if (k instanceof TextArea) return ((TextArea) k).getText();
            else if (k instanceof Container && text((Container) k) != null) return text((Container) k);
        return null;
    }

    @Test
    public void aMessageToAnAwayUserIsAnsweredWithTheAwayTextItTyped() throws Exception {
        MessageJobsTest users = new MessageJobsTest();
        users.twoUsers();
        Class<?> a = users.a.getClassLoader().loadClass(AwayMessageTest.class.getName());
        Class<?> b = users.b.getClassLoader().loadClass(AwayMessageTest.class.getName());
        MessageJobsTest.call(users.a, "add", users.ub, false);
        MessageJobsTest.call(users.b, "add", users.ua, false);
        // Waits until each user sees the other listed, with "0/0" for b.
        MessageJobsTest.await(() -> MessageJobsTest.call(users.a, "seen", users.ub).equals("0/0"));
        MessageJobsTest.call(b, "awayWith", "gone fishing");
        // b's entry changes to "0/1" once b has gone away, so the answer is only read after that.
        MessageJobsTest.await(() -> MessageJobsTest.call(users.a, "seen", users.ub).equals("0/1"));
        assertEquals("gone fishing", MessageJobsTest.call(a, "answerTo", users.ub));
    }
}
