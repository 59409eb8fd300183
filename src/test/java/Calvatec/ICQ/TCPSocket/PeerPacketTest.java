/*
 * Connects two peer ServerSessions of this package on one machine. It sends a message, a file
 * request and a keep-alive from one to the other and reads each back on the receiving side. Each
 * Client runs its dispatcher on a daemon thread and queues only events with id 145, which next
 * picks out by code. The static SessionManager.currentOwner supplies the sender's number that the
 * receiver reads from the message, so it is set before the sessions connect.
 */
package Calvatec.ICQ.TCPSocket;

import static org.junit.Assert.*;

import Calvatec.ICQ.Events.EventDispatcher;
import Calvatec.ICQ.Events.EventHandler;
import Calvatec.ICQ.Events.EventPacket;
import Calvatec.ICQ.Events.FileRequestEvent;
import Calvatec.ICQ.Events.SimpleEvent;
import Calvatec.ICQ.ListStuff.ContactEntry;
import Calvatec.ICQ.ListStuff.ContactListSettings;
import Calvatec.ICQ.NetAware.SessionManager;
import Calvatec.ICQ.Socket.ConnectionInfo;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

/** A message between two peer sessions of this client over TCP on 127.0.0.1. */
public class PeerPacketTest {
    static class Client implements EventHandler {
        final EventDispatcher dispatcher = new EventDispatcher();
        final LinkedBlockingQueue<Object[]> got = new LinkedBlockingQueue<>();

        Client() {
            Thread t = new Thread(dispatcher::processLoop);
            t.setDaemon(true);
            t.start();
        }

        public EventDispatcher getDispatcher() {
            return dispatcher;
        }

        public int handleEvent2(int id, int code, Object data) {
            // Events with any other id are dropped.
            if (id == 145)
                got.add(new Object[] {code, data});
            return 0;
        }

        Object next(int code) throws InterruptedException {
            for (;;) {
                Object[] e = got.poll(5, TimeUnit.SECONDS);
                assertNotNull("no event " + code, e);
                if ((Integer) e[0] == code)
                    return e[1];
            }
        }
    }

    @Test
    public void messageReadsBackWithSenderTypeAndText() throws Exception {
        SessionManager.currentOwner = new ContactListSettings();
        SessionManager.currentOwner.uin = 1001;
        Client sender = new Client();
        Client receiver = new Client();
        ServerSession a = new ServerSession();
        ServerSession b = new ServerSession();
        ConnectionInfo aInfo = new ConnectionInfo();
        ConnectionInfo bInfo = new ConnectionInfo();
        // Only the sender's connection gets a timeout.
        aInfo.setTimeout2(1000);
        a.connect(sender, aInfo);
        b.connect(receiver, bInfo);
        a.sendHello();

        ContactEntry peer = new ContactEntry(8, 2002);
        peer.setIconIndex(0x0100007F);
        peer.setSecondIconIndex(0x0100007F);
        // The sender finds b through the peer entry's icon indexes and extra flags; the extra
        // flags hold b's source port.
        peer.setExtraFlags(bInfo.getSourcePort());
        peer.clientFeatures = 3;
        short request = a.sendMessageWithType(peer, (short) 1, "hello\nthere", 0);

        // The sender's 0x7b event carries the same request id that sendMessageWithType returned.
        assertEquals(request, ((EventPacket) sender.next(0x7b)).requestId);
        EventPacket packet = (EventPacket) receiver.next(0x73);
        assertEquals(2030, packet.command);
        SimpleEvent message = new SimpleEvent(packet);
        // sequence holds the sender's number, 1001 from currentOwner.
        assertEquals(1001, message.sequence);
        assertEquals(1, message.type);
        // The line break goes out as CR LF, so "hello\nthere" reads back with \r\n.
        assertEquals("hello\r\nthere", message.text);
        assertEquals(request, message.flags);
        assertTrue(message.isIncoming());

        // a file request over the open connection
        request = a.sendFileRequest(peer, "two files", "a.txt", 1234, 0);
        // The same open connection carries the request; flags again holds the returned request id
        // and status reads -1.
        FileRequestEvent files = new FileRequestEvent((EventPacket) receiver.next(0x73), true, false);
        assertEquals(3, files.type);
        assertEquals("two files", files.text);
        assertEquals("a.txt", files.fileName);
        assertEquals(1234, files.fileSize);
        assertEquals(request, files.flags);
        assertEquals(-1, files.status);

        // the open connection's keep-alive, for a peer newer than version 1
        a.poll();
        assertEquals(0x802, ((EventPacket) receiver.next(0x73)).command);
    }
}
