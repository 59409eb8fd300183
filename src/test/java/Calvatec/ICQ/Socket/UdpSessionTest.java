/*
 * Drives a ServerSession over UDP against a plain DatagramSocket on the loopback address that
 * plays the server. The test client runs its dispatcher's loop on a daemon thread and queues every
 * event code and payload it gets; next waits for one code and skips the others. The server side
 * decodes incoming datagrams as EventPackets, remembering the sender for replies. It builds
 * outgoing packets from a three-short header and a body, so the test can check acks, in-order
 * delivery of out-of-order and bundled packets, and resending after a timeout.
 */
package Calvatec.ICQ.Socket;

import static org.junit.Assert.*;

import Calvatec.ICQ.Events.EventDispatcher;
import Calvatec.ICQ.Events.EventHandler;
import Calvatec.ICQ.Events.EventPacket;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.HashSet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;

/** The UDP session (ServerSession, BcSession, UdpSocket) against a plain socket as the server. */
public class UdpSessionTest {
    /** The client side: keeps what the session reports as event 148. */
    static class Client implements EventHandler {
        final EventDispatcher dispatcher = new EventDispatcher();
        /**
         * Filled on the dispatcher thread and drained on the test thread, hence a blocking queue.
         */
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
            got.add(new Object[] {code, data});
            return 0;
        }

        /**
         * Discards events with other codes until one matches. Each poll waits at most five
         * seconds, so a missing event fails the assertion instead of hanging the test.
         */
        Object next(int code) throws InterruptedException {
            for (;;) {
                Object[] e = got.poll(5, TimeUnit.SECONDS);
                assertNotNull("no event " + code, e);
                if ((Integer) e[0] == code)
                    return e[1];
            }
        }
    }

    DatagramSocket server;
    InetAddress clientAddress;
    int clientPort;

    @After
    public void close() {
        server.close();
    }

    /**
     * Stores the sender's address and port from every datagram so that send can reply to the
     * client's port. Packets with other commands are read and dropped. The socket's five-second
     * timeout makes receive throw when nothing arrives.
     */
    EventPacket receive(int command) throws Exception {
        for (;;) {
            DatagramPacket d = new DatagramPacket(new byte[1024], 1024);
            server.receive(d);
            clientAddress = d.getAddress();
            clientPort = d.getPort();
            EventPacket p = new EventPacket();
            p.readHeaderTo(d.getData(), d.getLength());
            p.finish();
            if (p.command == command)
                return p;
        }
    }

    /**
     * Header of three shorts (2, the command, the sequence), then the body as given.
     */
    static byte[] packet(int command, int sequence, byte[] body) {
        EventPacket p = new EventPacket();
        p.writeShort((short) 2);
        p.writeShort((short) command);
        p.writeShort((short) sequence);
        p.writeBytes(body);
        return p.toByteArray2();
    }

    void send(byte[] data) throws Exception {
        server.send(new DatagramPacket(data, data.length, clientAddress, clientPort));
    }

    @Test
    public void packetsAreAckedResentAndDeliveredInOrder() throws Exception {
        server = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(5000);
        Client client = new Client();
        ServerSession session = new ServerSession();
        session.connect(client);
        session.sendMessage("127.0.0.1", server.getLocalPort(), (byte) 0, 0, 0, "", (byte) 0, (byte) 0, "", "");
        // Blocks until the client sees event code 103 from the session, before the ping is sent.
        client.next(103);

        session.sendPing();
        // The first ping goes out with sequence 1.
        assertEquals(1, receive(1260).sequence);

        // seq 2 first, then a bundle of the login reply (seq 0, 1 s timeouts) and seq 1
        send(packet(600, 2, new byte[0]));
        // Login reply body: 22 zero bytes, then the shorts 1, 1, 1, 5.
        EventPacket login = new EventPacket();
        login.writeBytes(new byte[22]);
        for (short s : new short[] {1, 1, 1, 5})
            login.writeShort(s);
        byte[] first = packet(90, 0, login.toByteArray2());
        byte[] second = packet(601, 1, new byte[0]);
        // Bundle layout: a count byte of 2, then each packet prefixed by its length as a short. It
        // travels inside a 530 packet with sequence 100.
        EventPacket bundle = new EventPacket();
        bundle.writeByte((byte) 2);
        bundle.writeShort((short) first.length);
        bundle.writeBytes(first);
        bundle.writeShort((short) second.length);
        bundle.writeBytes(second);
        send(packet(530, 100, bundle.toByteArray2()));

        HashSet<Short> acked = new HashSet<>();
        // Acks come back as command 10 in any order, so their sequences are compared as a set.
        for (int i = 0; i < 3; i++)
            acked.add(receive(10).sequence);
        assertEquals(new HashSet<>(java.util.Arrays.asList((short) 0, (short) 1, (short) 2)), acked);
        // Delivery follows sequences 0, 1, 2, giving 90, 601, 600, although 600 reached the client
        // first.
        assertEquals(90, ((EventPacket) client.next(115)).command);
        assertEquals(601, ((EventPacket) client.next(115)).command);
        assertEquals(600, ((EventPacket) client.next(115)).command);

        // unacked past the 1 s timeout: the next tick resends it with the same number
        Thread.sleep(1100);
        BcSession bc = session.getConnection();
        // Posting event 160 on the connection's own dispatcher runs the tick at once instead of
        // waiting for it.
        bc.getDispatcher().postEvent(bc, 160, 0, null);
        assertEquals(1, receive(1260).sequence);
        EventPacket ack = new EventPacket();
        ack.writeInt(0);
        // Acks sequence 1 with a zero int body. The client then reports the acked 1260 packet as
        // event 111.
        send(packet(10, 1, ack.toByteArray2()));
        assertEquals(1260, ((EventPacket) client.next(111)).command);
    }
}
