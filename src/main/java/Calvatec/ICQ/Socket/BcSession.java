/*
 * Runs one UDP session on its own thread: the constructor starts a thread running
 * dispatcher.processLoop, and handleEvent2 sends type-148 events to handleSessionEvent and
 * type-160 events to checkTimeouts. Setup needs this order: event 15 stores the parent and creates
 * the UdpSocket, then event 101 parses the login reply, which may go through SOCKS. That reply
 * reaches event 150, which configures the socket, then event 103, which reports the local IP to
 * the parent and starts a PollTimer. Outgoing packets get sequence numbers and wait in
 * packetBuffer until a command-10 acknowledgement removes them, and checkTimeouts resends them and
 * adds keep-alives and pings. Incoming packets are acknowledged, ordered through packetQueue and
 * passed to the parent, while closeSession tears everything down and hands unsent packets back as
 * event 110.
 */
package Calvatec.ICQ.Socket;

import Calvatec.ICQ.Events.EventDispatcher;
import Calvatec.ICQ.Events.EventHandler;
import Calvatec.ICQ.Events.EventPacket;
import Calvatec.ICQ.Events.PollTimer;
import Calvatec.ICQ.Io.BinaryDataStream;
import Calvatec.ICQ.NetAware.StatusConstants;
import Calvatec.ICQ.Socks.SocksUdpSocket;
import Calvatec.ICQ.Utils.DebugLog;
import Calvatec.ICQ.Utils.PacketBuffer;
import Calvatec.ICQ.Utils.PacketQueue;
import Calvatec.ICQ.Utils.Timestamp;
import Calvatec.ICQ.Utils.VectorList;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

public class BcSession implements Runnable, EventHandler, StatusConstants {
    /**
     * Reason codes for closeSession; reportError sends the matching name string plus the code, but
     * only while the session serial is nonzero.
     */
    private static final short ERROR_WRITING_SOCKET    = 0x0001;
    private static final short MAX_SERIAL              = 0x0002;
    private static final short KEEPALIVE_ACK           = 0x0003;
    private static final short MESSAGE_ACK             = 0x0004;
    private static final short USER_DISCONNECTED       = 0x0005;
    private static final short SC_DISCONNECTED         = 0x0006;
    private static final short SC_NOT_REGISTERED       = 0x0007;
    private static final short SOCKS_CLOSE             = 0x0008;

    /**
     * A nonzero serial here marks a registered session: it is written into acks, keep-alives and
     * pings, and closeSession reports its reason only then.
     */
    private ConnectionInfo info;
    /**
     * Copied from the login reply and echoed in the 0, 138, 102 and 103 notifications to the
     * parent.
     */
    private short requestId;
    private int unusedValue;
    private String hostName;
    private String proxyHostName;
    private String userName;
    private int port;
    private UdpSocket udpSocket;
    private EventHandler parent;
    private SocksUdpSocket socksSocket;

    /**
     * Holds packets submitted before the socket was ready; a command-90 reply replays them as
     * event 107 in arrival order.
     */
    private VectorList sendQueue;
    /**
     * Sent packets awaiting acknowledgement; also supplies the sequence numbers for outgoing
     * packets.
     */
    private PacketBuffer packetBuffer;
    /**
     * Inbound ordering: enqueue returning -1 closes the session with MAX_SERIAL, and flushInOrder
     * hands ready packets to the parent.
     */
    private PacketQueue packetQueue;
    /**
     * Reused packets: 1070 is excluded from the 111 and 110 notices and times out on
     * keepAliveTimeout; 10 is the ack sent by sendAck; 1310 is sent once and never buffered.
     */
    private EventPacket keepAlivePacket;
    private EventPacket checkPacket;
    private EventPacket pingPacket;

    private boolean loggedIn;
    /**
     * Times in seconds, retries as a count; a valid command-90 reply replaces them.
     * keepAliveInterval counts timer ticks.
     */
    private int maxSessionTime;
    private int keepAliveInterval;
    private int keepAliveTimeout;
    private int maxRetries;
    private int normalTimeout;
    /**
     * Tick length; the default 5000 equals min(45, 5) * 1000, what command 90 would derive from
     * the defaults, and 45 / 5 gives the default keepAliveInterval of 9.
     */
    private int intervalMs;
    /**
     * Ticks between pings, computed in handleLoginReply.
     */
    private int pingInterval;
    private int pingCounter;
    /**
     * -1 turns keep-alives off (before login and after closeSession); otherwise counts ticks since
     * the last keep-alive.
     */
    private int keepAliveCounter;

    public Thread thread;
    public EventDispatcher dispatcher;
    public SignalLock signalLock;
    private PollTimer pollTimer;

    public BcSession() {
        thread = null;
        dispatcher = null;
        pollTimer = null;
        signalLock = null;
        sendQueue = new VectorList();
        packetBuffer = new PacketBuffer();
        packetQueue = new PacketQueue();
        keepAlivePacket = new EventPacket((short)1070);
        checkPacket = new EventPacket((short)10);
        pingPacket = new EventPacket((short)1310);
        maxSessionTime = 45;
        keepAliveInterval = 9;
        keepAliveTimeout = 5;
        maxRetries = 5;
        normalTimeout = 10;
        intervalMs = 5000;
        udpSocket = null;
        socksSocket = null;
        parent = null;
        info = new ConnectionInfo();
        info.setSerial(0);
        info.setSourcePort(0);
        info.setRetries(0);
        info.setUin(0);
        info.setTimeout(0);
        info.setPort2(0);
        loggedIn = false;
        port = 0;
        keepAliveCounter = -1;
        userName = null;
        proxyHostName = null;
        hostName = null;
        requestId = 0;
        pingInterval = 0;
        pingCounter = 0;
        // The dispatcher is built before the thread starts because run() uses it at once.
        dispatcher = new EventDispatcher();
        signalLock = new SignalLock();
        thread = new Thread(this);
        thread.start();
    }

    /**
     * closeSession stops the dispatcher and nulls thread, so reuse after a close comes through
     * here: the lock is reset, a new thread runs processLoop, and the socket is restarted.
     */
    public void startSession() {
        signalLock.reset();
        if(thread == null || ! thread.isAlive()) {
            thread = new Thread(this);
            thread.start();
        }
        if(udpSocket != null) {
            udpSocket.restart();
        }
    }

    public void run() {
        dispatcher.processLoop();
    }

    public EventDispatcher getDispatcher() {
        return dispatcher;
    }

    /**
     * Any exception from a handler, such as a cast of eventData to the wrong type, is logged and
     * swallowed; the result is 0 on every path.
     */
    public int handleEvent2(int eventType, int eventCode, Object eventData) {
        try {
            switch(eventType) {
            case 148:
                handleSessionEvent(eventCode, eventData);
                break;
            case 160:
                checkTimeouts();
                break;
            default:
                DebugLog.logString("BCSessionWindow, ProcessMessage: " + eventType + " " + eventCode, 2);
                break;
            }
        } catch(Exception exception) {
            DebugLog.logString("BCSessionWindow, ProcessMessage: " + eventType + " " + eventCode + " " + exception, 2);
        }
        return 0;
    }

    /**
     * Returns 1 only for an acknowledgement (115 with command 10); every other path gives 0.
     */
    private int handleSessionEvent(int eventCode, Object eventData) throws Exception {
        BinaryDataStream stream;
        switch(eventCode) {
        // Codes 0, 9 and 12 close the session and tell the parent with 0, 138 or 102 respectively,
        // each carrying requestId.
        case 0:
            closeSession(true, (short) 0);
            parent.getDispatcher().enqueue(parent, 148, 0, new Integer(requestId));
            break;
        case 9:
            closeSession(true, (short) 0);
            parent.getDispatcher().enqueue(parent, 148, 138, new Integer(requestId));
            break;
        case 12:
            closeSession(true, (short) 0);
            stream = new EventPacket();
            stream.finish();
            stream.writeShort(requestId);
            parent.getDispatcher().enqueue(parent, 148, 102, stream);
            break;
        // Must come before any traffic: with udpSocket null, 107 returns packets to the parent and
        // 108 closes the session.
        case 15:
            parent = (EventHandler)eventData;
            udpSocket = new UdpSocket(this, info);
            break;
        case 101:
            // Clearing the serial first means a close during login sends no error report.
            info.setSerial(0);
            loggedIn = false;
            handleLoginReply((EventPacket)eventData);
            break;
        case 103:
            // Reports requestId and the local IP (0 with no socket), then starts ticking at
            // intervalMs.
            stream = new EventPacket();
            stream.writeShort(requestId);
            stream.writeInt(getLocalIp());
            parent.getDispatcher().enqueue(parent, 148, 103, stream);
            startTimer();
            break;
        case 104:
            // Parent gets pending packets back unless eventData is "true".
            closeSession(!Boolean.parseBoolean((String)eventData), USER_DISCONNECTED);
            break;
        case 107: {
            EventPacket outPacket = (EventPacket)eventData;
            // A sequence is given only once, so a packet replayed from sendQueue keeps the number
            // it got on first submission.
            if(outPacket.sequence == 0) {
                outPacket.setSequence(packetBuffer.nextSequence());
            }
            // No socket returns the packet to the parent as 110; a socket not yet ready queues it;
            // a send result of 0 closes the session with ERROR_WRITING_SOCKET and tells the parent
            // 112.
            if(udpSocket == null) {
                parent.getDispatcher().enqueue(parent, 148, 110, eventData);
            } else if(udpSocket.isReady()) {
                if(udpSocket.sendDatagram(outPacket) == 0) {
                    closeSession(true, ERROR_WRITING_SOCKET);
                    parent.getDispatcher().enqueue(parent, 148, 112, null);
                } else {
                    // Kept for checkPendingPackets to resend until its acknowledgement arrives.
                    packetBuffer.addPacket(outPacket);
                }
            } else {
                sendQueue.append(outPacket);
            }
            break;
        }
        case 108:
            ((EventPacket)eventData).setSequence(packetBuffer.nextSequence());
            if(udpSocket == null || udpSocket.sendDatagram((EventPacket)eventData) == 0) {
                closeSession(true, ERROR_WRITING_SOCKET);
                parent.getDispatcher().enqueue(parent, 148, 112, null);
            } else {
                // The keep-alive packet object is reused, so it is removed before being added to
                // keep a single entry in the buffer.
                packetBuffer.removeItem((EventPacket)eventData);
                packetBuffer.addPacket((EventPacket)eventData);
                // Restarts the keep-alive tick count after each sent keep-alive.
                keepAliveCounter = 0;
            }
            break;
        // Pings get a fresh sequence but are not buffered; a failed send is ignored and never
        // retried.
        case 109:
            ((EventPacket)eventData).setSequence(packetBuffer.nextSequence());
            if(udpSocket != null) {
                udpSocket.sendDatagram((EventPacket)eventData);
            }
            break;
        case 115:
            // Any inbound packet on 115 calls resetRetry on every pending packet; sub-packets
            // re-sent as 116 skip this.
            resetPacketAges();
            // An acknowledgement removes its packet, and the parent learns of it as 111 unless it
            // acknowledged a keep-alive; acks themselves are never acknowledged.
            if(((EventPacket)eventData).command == 10) {
                EventPacket ackedPacket = packetBuffer.removePacket((EventPacket)eventData);
                if(ackedPacket != null && ackedPacket.command != 1070) {
                    parent.getDispatcher().enqueue(parent, 148, 111, ackedPacket);
                }
                return 1;
            }
            // fall through
        case 116:
            // Command 530 is a container: after a new-sequence check, a count byte gives how many
            // length-prefixed sub-packets follow, each posted back as event 116. For example,
            // count 2 with lengths 30 and 12 yields two events. This branch neither acks the
            // container nor enters it in packetQueue.
            if(((EventPacket)eventData).command == 530) {
                if(packetQueue.isNewSeq(((EventPacket)eventData).getSequence())) {
                    ((EventPacket)eventData).finish();
                    // The count is a signed byte, so the loop runs at most 127 times.
                    byte count = ((EventPacket)eventData).readByte();
                    for(int i = 0; i < count; i++) {
                        short len = ((EventPacket)eventData).readShortSafe();
                        if(len < 0) {
                            break;
                        }
                        EventPacket addPacket = new EventPacket();
                        addPacket.readHeaderTo(((EventPacket)eventData).getBytes(true), len);
                        ((EventPacket)eventData).skipBytes(len);
                        addPacket.finish();
                        dispatcher.enqueue(this, 148, 116, addPacket);
                    }
                }
            } else {
                // Command 90: skips 22 bytes, then reads session time, keep-alive timeout, normal
                // timeout and retries; the values are taken only if the first three are positive
                // and retries is not negative.
                if(((EventPacket)eventData).command == 90) {
                    ((EventPacket) eventData).finish();
                    ((EventPacket)eventData).skipBytes(22);
                    int newMaxSessionTime = ((EventPacket)eventData).readShortSafe();
                    int newKeepAliveTimeout = ((EventPacket)eventData).readShortSafe();
                    int newNormalTimeout = ((EventPacket)eventData).readShortSafe();
                    int newMaxRetries = ((EventPacket)eventData).readShortSafe();
                    if(newMaxSessionTime > 0 && newKeepAliveTimeout > 0 && newNormalTimeout > 0 && newMaxRetries >= 0) {
                        maxSessionTime = newMaxSessionTime;
                        keepAliveTimeout = newKeepAliveTimeout;
                        normalTimeout = newNormalTimeout;
                        maxRetries = newMaxRetries;
                        // Example: 60, 15, 10, 3 gives minTimeout 15, a 15000 ms tick and
                        // keepAliveInterval 60 / 15 = 4, so a keep-alive goes out every 60 s.
                        int minTimeout = Math.min(maxSessionTime, keepAliveTimeout);
                        keepAliveInterval = maxSessionTime / minTimeout;
                        int intervalMs = minTimeout * 1000;
                        // The timer is changed only if it is running and the tick actually
                        // differs.
                        if(pollTimer != null && intervalMs != this.intervalMs) {
                            this.intervalMs = intervalMs;
                            pollTimer.setInterval(this.intervalMs);
                        }
                    }
                    // The count is read once because removeAt(0) shrinks the queue inside the
                    // loop.
                    keepAliveCounter = sendQueue.count();
                    for(int i = 0; i < keepAliveCounter; i++) {
                        dispatcher.enqueue(this, 148, 107, sendQueue.removeAt(0));
                    }
                    // Together with the counter reset, this turns keep-alives on. The packet then
                    // goes on to the checks below, so command 90 is also acknowledged and queued.
                    loggedIn = true;
                    keepAliveCounter = 0;
                    ((EventPacket)eventData).finish();
                }
                // These commands go straight to the parent as 115, with no ack and no ordering
                // through packetQueue.
                if(((EventPacket)eventData).command == 240 || ((EventPacket)eventData).command == 250 || ((EventPacket)eventData).command == 40) {
                    parent.getDispatcher().enqueue(parent, 148, 115, eventData);
                } else if(((EventPacket)eventData).command == 70 || ((EventPacket)eventData).command == 80 || ((EventPacket)eventData).command == 50 || ((EventPacket)eventData).command == 60) {
                    parent.getDispatcher().enqueue(parent, 148, 115, (EventPacket)eventData);
                } else {
                    // Other packets are acked with their sequence echoed; command 30 is acked only
                    // once logged in. A failed ack closes the session.
                    if((((EventPacket)eventData).command != 30 || loggedIn) && !sendAck((EventPacket)eventData)) {
                        closeSession(true, ERROR_WRITING_SOCKET);
                        parent.getDispatcher().enqueue(parent, 148, 112, null);
                        return 0;
                    }
                    if(packetQueue.enqueue((EventPacket)eventData) == -1) {
                        closeSession(true, MAX_SERIAL);
                        parent.getDispatcher().enqueue(parent, 148, 131, null);
                    } else {
                        flushFileQueue();
                    }
                }
            }
            break;
        // Expects an Integer; the serial it sets goes into every ack, keep-alive, ping and error
        // report.
        case 124:
            info.setSerial((Integer)eventData);
            break;
        case 144:
            closeSession(true, SOCKS_CLOSE);
            parent.getDispatcher().enqueue(parent, 148, 112, null);
            break;
        case 150:
            handleAuthReply((EventPacket)eventData);
            break;
        default:
            break;
        }
        return 0;
    }

    /**
     * With notify true, parent must already be set by event 15, since pending packets go back to
     * it.
     */
    private void closeSession(boolean notify, short reason) {
        dispatcher.stop();
        // Reporting happens before the socket shutdown below, because reportError sends over that
        // socket; clearing the serial afterwards stops a second close from reporting again.
        if(info.getSerial() != 0) {
            reportError(reason);
            info.setSerial(0);
        }
        stopTimer();
        loggedIn = false;
        if(udpSocket != null) {
            udpSocket.shutdown();
        }
        if(socksSocket != null) {
            socksSocket.reset();
        }
        packetQueue.reset();
        keepAliveCounter = -1;
        if(notify) {
            // Walks backward so removeAt(i) never shifts an entry not yet visited; packets come
            // back newest first and keep-alives are dropped.
            for(int i = packetBuffer.count() - 1; i >= 0; i--) {
                EventPacket packet = (EventPacket)packetBuffer.removeAt(i);
                if(packet.command != 1070) {
                    parent.getDispatcher().enqueue(parent, 148, 110, packet);
                }
            }
            for(int i = sendQueue.count() - 1; i >= 0; i--) {
                EventPacket packet = (EventPacket)sendQueue.removeAt(i);
                parent.getDispatcher().enqueue(parent, 148, 110, packet);
            }
        } else {
            packetBuffer.removeElement(keepAlivePacket);
        }
        packetBuffer.reset();
        sendQueue.removeAllElements();
        thread = null;
        // Wakes whatever waits on signalLock once the session is fully torn down.
        signalLock.signal();
    }

    /**
     * The peer matches the ack by the copied sequence; the payload is only the serial. Returns
     * false with no socket or when the send returns 0.
     */
    private boolean sendAck(EventPacket packet) {
        checkPacket.finish();
        checkPacket.sequence = packet.sequence;
        checkPacket.writeInt(info.getSerial());
        if(udpSocket == null || udpSocket.sendDatagram(checkPacket) == 0) {
            return false;
        }
        return true;
    }

    private void startTimer() {
        pollTimer = new PollTimer(this, intervalMs);
        pollTimer.start();
    }

    private void stopTimer() {
        if(pollTimer != null) {
            pollTimer.stop();
            pollTimer = null;
        }
    }

    /**
     * Runs only if checkPendingPackets closed nothing. With defaults (5 s tick, interval 9), a
     * keep-alive goes out every 45 s once the counter is nonnegative.
     */
    private void checkTimeouts() {
        if(checkPendingPackets() == 0) {
            if(keepAliveCounter >= 0) {
                keepAliveCounter++;
                if(keepAliveCounter >= keepAliveInterval) {
                    keepAliveCounter = 0;
                    keepAlivePacket.finish();
                    keepAlivePacket.resetRetry();
                    keepAlivePacket.writeInt(info.getSerial());
                    dispatcher.enqueue(this, 148, 108, keepAlivePacket);
                }
            }
            // Pings run only while 0 < sessionTime < maxSessionTime; sessionTime 20 with a 5 s
            // tick gives pingInterval 4, one ping every 20 s.
            if(info.sessionTime > 0 && info.sessionTime < maxSessionTime) {
                pingCounter++;
                if(pingCounter >= pingInterval) {
                    pingCounter = 0;
                    pingPacket.finish();
                    pingPacket.writeInt(info.getSerial());
                    dispatcher.enqueue(this, 148, 109, pingPacket);
                }
            }
        }
    }

    /**
     * Scans newest first, comparing each packet's age in seconds with keepAliveTimeout for
     * keep-alives and normalTimeout otherwise. It returns the close reason, or 0 when the session
     * stays open.
     */
    private int checkPendingPackets() {
        Timestamp now = new Timestamp();
        for(int i = packetBuffer.count() - 1; i >= 0; i--) {
            EventPacket packet = (EventPacket)packetBuffer.elementAt(i);
            int timeoutLimit = packet.command == 1070 ? keepAliveTimeout : normalTimeout;
            if(packet.buffer.secondsUntil(now) >= timeoutLimit) {
                // Out of retries: the session closes with KEEPALIVE_ACK or MESSAGE_ACK, and the
                // loop exits at once because closeSession has emptied packetBuffer.
                if(packet.retryCount >= maxRetries) {
                    if(packet.command == 1070) {
                        parent.getDispatcher().enqueue(parent, 148, 112, null);
                        closeSession(true, KEEPALIVE_ACK);
                        return KEEPALIVE_ACK;
                    }
                    parent.getDispatcher().enqueue(parent, 148, 112, null);
                    closeSession(true, MESSAGE_ACK);
                    return MESSAGE_ACK;
                }
                packet.incrementRetry();
                if(packet.command == 1070) {
                    // A resent keep-alive also postpones the next new one.
                    keepAliveCounter = 0;
                    if(udpSocket == null || udpSocket.sendDatagram(packet) == 0) {
                        closeSession(true, ERROR_WRITING_SOCKET);
                        parent.getDispatcher().enqueue(parent, 148, 112, null);
                        return ERROR_WRITING_SOCKET;
                    }
                } else if(udpSocket == null || udpSocket.sendDatagram(packet) == 0) {
                    closeSession(true, ERROR_WRITING_SOCKET);
                    parent.getDispatcher().enqueue(parent, 148, 112, null);
                    return ERROR_WRITING_SOCKET;
                }
            }
        }
        return 0;
    }

    private void flushFileQueue() {
        // Hands the parent whatever packetQueue can release in sequence order.
        packetQueue.flushInOrder(parent);
    }

    public void forwardToDispatcher(EventPacket packet, EventHandler handler) {
        handler.getDispatcher().enqueue(handler, 148, 115, packet);
    }

    private void requestLogin() {
        // Posting 103 makes handleSessionEvent report the local IP and start the timer on the
        // session thread.
        dispatcher.enqueue(this, 148, 103, null);
    }

    /**
     * Needs udpSocket set and ready. The packet holds the serial, a name for codes 1 to 8 (none
     * for 0) and the code as a short.
     */
    private void reportError(short errorType) {
        if(! udpSocket.isReady()) {
            return;
        }
        EventPacket errorPacket = new EventPacket((short)1080);
        errorPacket.writeInt(info.getSerial());
        switch(errorType) {
        case 1:
            errorPacket.writeString("B_ERROR_WRITING_SOCKET");
            break;
        case 2:
            errorPacket.writeString("B_MAX_SERIAL");
            break;
        case 3:
            errorPacket.writeString("B_KEEPALIVE_ACK");
            break;
        case 4:
            errorPacket.writeString("B_MESSAGE_ACK");
            break;
        case 5:
            errorPacket.writeString("B_USER_DISCONNECTED");
            break;
        case 6:
            errorPacket.writeString("B_SC_DISCONNECTED");
            break;
        case 7:
            errorPacket.writeString("B_SC_NOT_REGISTERD");
            break;
        case 8:
            errorPacket.writeString("B_SOCKS_CLOSE");
            break;
        }
        errorPacket.writeShort(errorType);
        udpSocket.sendDatagram(errorPacket);
    }

    /**
     * Reads in order: host string, port, session time and protocol byte; version 2 adds a second
     * port, proxy host, status, auth mode, email and nickname.
     */
    private void handleLoginReply(EventPacket packet) {
        packet.finish();
        requestId = packet.requestId;
        String newHostName = packet.readStringSafe();
        // A different host name is accepted only on the first attempt (retries 0); on later
        // attempts the stored name stays.
        if((hostName != null && hostName.equals(newHostName)) || info.getRetries() == 0) {
            hostName = newHostName;
        }
        port = packet.readIntSafe();
        info.sessionTime = packet.readIntSafe();
        // Session seconds over tick seconds: 30 with a 5000 ms tick gives a ping every 6 ticks.
        pingInterval = info.sessionTime / (intervalMs / 1000);
        info.setProtocolVersion(packet.readByte());
        // Resolved before the version check; 0 means the lookup failed.
        int serverIp = resolveHost(hostName);
        if(info.getProtocolVersion() == 2) {
            info.port2 = packet.readIntSafe();
            String newProxyHost = packet.readStringSafe();
            // Here, and for email and nickname, the tests leave each field equal to the value just
            // read.
            if(proxyHostName == null || ! proxyHostName.equals(newProxyHost) || info.uin == 0) {
                proxyHostName = newProxyHost;
            }
            info.status = packet.readByte();
            info.authMode = packet.readByte();
            String newEmail = packet.readStringSafe();
            if(info.email == null || ! info.email.equals(newEmail)) {
                info.email = newEmail;
            }
            String newNickname = packet.readStringSafe();
            if(info.nickname == null || ! info.nickname.equals(newNickname)) {
                info.nickname = newNickname;
            }
            int proxyIp = resolveHost(proxyHostName);
            // Either lookup failing ends the session and reports 102 with requestId.
            if(proxyIp == 0 || serverIp == 0) {
                closeSession(true, (short) 0);
                BinaryDataStream stream = new EventPacket();
                stream.writeShort(requestId);
                parent.getDispatcher().enqueue(parent, 148, 102, stream);
            } else {
                connectToHost(proxyIp, serverIp, port);
            }
        } else {
            // Other versions skip the proxy and go to handleAuthReply via event 150, using the
            // layout it reads: host, IP, port, IP, port.
            BinaryDataStream stream = new EventPacket();
            stream.writeString(hostName);
            stream.writeInt(serverIp);
            stream.writeInt(port);
            stream.writeInt(serverIp);
            stream.writeInt(port);
            getDispatcher().dispatch(this, 148, 150, stream);
        }
    }

    private void handleAuthReply(EventPacket packet) {
        packet.finish();
        // Field order must match the stream built by handleLoginReply or connectToHost; a failed
        // resolve closes the session and reports 102.
        udpSocket.host = packet.readStringSafe();
        udpSocket.hostIp = packet.readIntSafe();
        udpSocket.port = packet.readIntSafe();
        udpSocket.targetIp = packet.readIntSafe();
        udpSocket.targetPort = packet.readIntSafe();
        if(udpSocket.resolveHost()) {
            requestLogin();
        } else {
            closeSession(true, (short) 0);
            BinaryDataStream stream = new EventPacket();
            stream.writeShort(requestId);
            parent.getDispatcher().enqueue(parent, 148, 102, stream);
        }
    }

    private void resetPacketAges() {
        for(int i = 0; i < packetBuffer.count(); i++) {
            ((EventPacket)packetBuffer.elementAt(i)).resetRetry();
        }
    }

    /**
     * info.uin holds the packed server address. Status 5 sends traffic through a SOCKS socket with
     * udpSocket headers on, and a failed setup reports 102.
     */
    private void connectToHost(int proxyIp, int serverIp, int port) {
        BinaryDataStream stream;
        info.uin = serverIp;
        // The parent learns the proxy IP as event 140 before any connection attempt.
        parent.getDispatcher().enqueue(parent, 148, 140, new Integer(proxyIp));
        if(info.getStatus() == 5) {
            ConnectionParams params = new ConnectionParams(0, proxyIp, proxyIp, (byte) 4, info.port2, (short) 2, (short) 0);
            udpSocket.useHeader = true;
            socksSocket = new SocksUdpSocket(148, this, info, params, serverIp, port, udpSocket.getLocalIp(), udpSocket.getLocalPort());
            if(! socksSocket.clearSocket(0) || socksSocket.prepareConnect(false) != 0) {
                closeSession(true, (short) 0);
                stream = new EventPacket();
                stream.writeShort(requestId);
                parent.getDispatcher().enqueue(parent, 148, 102, stream);
            }
        } else {
            // Without SOCKS the same five-field 150 stream as in handleLoginReply is built;
            // this.port is the port taken from the login reply.
            stream = new EventPacket();
            stream.writeString(hostName);
            stream.writeInt(serverIp);
            stream.writeInt(this.port);
            stream.writeInt(serverIp);
            stream.writeInt(this.port);
            getDispatcher().dispatch(this, 148, 150, stream);
        }
    }

    public int getLocalIp() {
        // Returns 0 until event 15 has created the socket.
        if(udpSocket != null) {
            return udpSocket.getLocalIp();
        }
        return 0;
    }

    private int resolveHost(String hostname) {
        try {
            InetAddress address = InetAddress.getByName(hostname);
            String ipString = address.getHostAddress();
            StringTokenizer tokenizer = new StringTokenizer(ipString, ".");
            int[] octets = new int[4];
            for(int i = 0; i < 4; i++) {
                octets[i] = Integer.parseInt(tokenizer.nextToken());
            }
            return (octets[3] << 24) + (octets[2] << 16) + (octets[1] << 8) + (octets[0] << 0);
        } catch(UnknownHostException exception) {
            DebugLog.logString("BCSessionWindow, ResolveHost: " + exception, 2);
            return 0;
        }
    }
}
