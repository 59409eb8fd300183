/*
 * Opens chat sessions between several local users directly through ChatSettings, without a server,
 * and checks what each side's windows show. A listening session for bob is started first, and
 * alice then connects to the port it returns. Private fields of the window and panel classes are
 * read by reflection to check member lists, titles, text lines and colours. Later steps open and
 * close a session for carol, add dave to alice's running session, and finally close alice,
 * checking that each leaving member disappears from the others' lists.
 */
package Calvatec.ICQ.Chat;

import static org.junit.Assert.*;

import Calvatec.ICQ.Events.EventDispatcher;
import Calvatec.ICQ.Events.EventHandler;
import Calvatec.ICQ.ListStuff.ContactListSettings;
import Calvatec.ICQ.ListUI.ContactListPanel;
import Calvatec.ICQ.ListUI.MediaLoader;
import Calvatec.ICQ.NetAware.SessionManager;
import Calvatec.ICQ.Socket.ConnectionInfo;
import Calvatec.ICQ.Socket.ConnectionParams;
import Calvatec.ICQ.Utils.VectorList;

import java.awt.Color;
import java.awt.Event;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;
import org.junit.Test;

/**
 * Two chat sessions on 127.0.0.1, opened the way the accepting and the requesting client open
 * them.
 */
public class ChatSessionTest {
    static final int LOCALHOST = 127 + (1 << 24);

    /**
     * Supplies an event dispatcher and answers 0 to every event, as a minimal owner that sessions
     * require.
     */
    static class Owner implements EventHandler {
        final EventDispatcher dispatcher = new EventDispatcher();

        public EventDispatcher getDispatcher() {
            return dispatcher;
        }

        public int handleEvent2(int id, int code, Object data) {
            return 0;
        }
    }

    static ConnectionInfo own(int uin, String nick) {
        // Builds the connection info for one user: the number goes into the serial, the loopback
        // address into both setRetries and setTimeout, and the port field is set to 3.
        ConnectionInfo info = new ConnectionInfo();
        info.setSerial(uin);
        info.setNick(nick);
        info.setRetries(LOCALHOST);
        info.setTimeout(LOCALHOST);
        info.setPort((short) 3);
        return info;
    }

    static ChatWindow3 session(String nick) {
        // Finds the open session by the nick in its info; null once that session has left
        // ChatSettings.sessions, which the test uses to wait for a window to close.
        for (int i = 0; i < ChatSettings.sessions.count(); i++)
            if (nick.equals(((ChatWindow3) ChatSettings.sessions.itemAt(i)).info.getNick()))
                return (ChatWindow3) ChatSettings.sessions.itemAt(i);
        return null;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times at 20 ms, about ten seconds, then asserts the condition a final
        // time.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
            Thread.sleep(20);
        assertTrue(condition.getAsBoolean());
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so the field must be declared
        // there and not in a superclass.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static String lastLine(ChatLinePanel panel) throws Exception {
        VectorList lines = (VectorList) field(panel, "lines");
        // An empty panel gives null, which never equals an expected line, so waitFor keeps
        // polling.
        if (lines.count() == 0)
            return null;
        Object line = lines.itemAt(lines.count() - 1);
        Method text = line.getClass().getDeclaredMethod("getText");
        text.setAccessible(true);
        return (String) text.invoke(line);
    }

    @Test
    public void linesColoursAndLeavingReachTheOtherMember() throws Exception {
        assertTrue(MediaLoader.loadAll());
        SessionManager.currentOwner = new ContactListSettings(1001);
        SessionManager.currentOwner.firstName = "Alice";
        // The signed-in owner is set and the chat settings are reset before any session opens, so
        // colours and beeps start from their defaults.
        ChatSettings.resetDefaults();

        // The value returned is bob's listening port, and it is passed on through setFlags in
        // bob's parameters.
        int port = ChatSettings.connectAndWait(new Owner(), own(2002, "bob"));
        assertTrue(port > 0);
        ConnectionParams bob = new ConnectionParams();
        bob.setSerial(2002);
        bob.setNick("bob");
        bob.setRetries(LOCALHOST);
        bob.setTimeout(LOCALHOST);
        bob.setFlags(port);
        bob.setPort((short) 3);
        assertTrue(ChatSettings.sendConnect(new Owner(), own(1001, "alice"), bob, 0) > 0);

        ChatWindow3 alice = session("alice");
        ChatWindow3 atBob = session("bob");
        // Waits for the handshake to finish, which gives each side one member and bob's window the
        // title "bob, alice".
        waitFor(() -> alice.members.count() == 1 && atBob.members.count() == 1 && "bob, alice".equals(atBob.title));
        ChatMember aliceAtBob = (ChatMember) atBob.members.itemAt(0);
        assertEquals("bob, alice", atBob.title);
        assertEquals("alice", aliceAtBob.label);
        // The requester's window opens after the handshake: its list still shows both members.
        assertEquals(2, ((VectorList) field(field(alice.chatView, "userList"), "items")).count());

        ChatWindow2 aliceView = (ChatWindow2) alice.chatView;
        TextField input = (TextField) field(aliceView, "inputField");
        for (char ch : "hi there\r".toCharArray())
            aliceView.handleEvent(new Event(input, 0, Event.KEY_PRESS, 0, 0, ch, 0));
        ChatLinePanel bobText = (ChatLinePanel) field(atBob.chatView, "textArea");
        waitFor(() -> {
            try {
                return "<alice> hi there".equals(lastLine(bobText));
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals("<alice> hi there", lastLine((ChatLinePanel) field(aliceView, "textArea")));

        aliceView.textColorChooser.setColor(new Color(0x112233));
        aliceView.onTextColorOk(new ActionEvent(aliceView, 0, "ok"));
        waitFor(() -> new Color(0x112233).equals(aliceAtBob.textColor));
        // The chosen colour 0x112233 is saved with its red and blue bytes swapped, which gives
        // 0x332211.
        assertEquals(0x332211, ChatSettings.getForeColor());
        // A new session starts with the chosen colour, and with beeps on as its menu shows.
        assertTrue(ChatSettings.connectAndWait(new Owner(), own(3003, "carol")) > 0);
        ChatWindow3 carol = session("carol");
        assertEquals(new Color(0x112233), carol.textColor);
        assertTrue(carol.beepEnabled && carol.chatView.soundsItem.getState());
        carol.chatView.onWindowClosing(null);
        // Closing the window removes the session from ChatSettings.sessions.
        waitFor(() -> session("carol") == null);

        // Dave joins alice's running session and is introduced to bob.
        ConnectionParams aliceParams = new ConnectionParams();
        aliceParams.setSerial(1001);
        aliceParams.setRetries(LOCALHOST);
        aliceParams.setTimeout(LOCALHOST);
        // Copying alice's session flags into the parameters lets dave join her running session
        // instead of starting a new one.
        aliceParams.setFlags(alice.info.getFlags());
        aliceParams.setPort((short) 3);
        assertTrue(ChatSettings.sendConnect(new Owner(), own(4004, "dave"), aliceParams, 0) > 0);
        ChatWindow3 dave = session("dave");
        // Two members on every side shows that dave has been introduced to bob through alice.
        waitFor(() -> dave.members.count() == 2 && alice.members.count() == 2 && atBob.members.count() == 2);
        dave.chatView.onWindowClosing(null);
        waitFor(() -> alice.members.count() == 1 && atBob.members.count() == 1);

        ContactListPanel bobList = (ContactListPanel) field(atBob.chatView, "userList");
        assertTrue(bobList.indexOf(aliceAtBob) >= 0);
        aliceView.onWindowClosing(null);
        // When alice leaves, bob's member list and contact list lose her and his title goes back
        // to his own nick.
        waitFor(() -> atBob.members.count() == 0 && bobList.indexOf(aliceAtBob) == -1 && "bob".equals(atBob.title));
        waitFor(() -> session("alice") == null);
    }
}
