/*
 * Extends Message with a peer request's sequence, the sender's connection type and a chat session
 * port. The packet constructors fill them from the body of a received peer packet, reading it in
 * the fixed order the sender writes.
 */
package Calvatec.ICQ.Events;

/**
 * An event exchanged with a peer. The packet constructors read the common header that
 * TCPSocket.ServerSession writes: sender, type, text, ip, LAN ip, port, connection type, status.
 */
public class ExtendedMessage extends Message {
    /**
     * The request's sequence, echoed in the answer.
     */
    public int flags;
    /**
     * The sender's connection type.
     */
    public int protocolId;
    /**
     * A chat request's running session to join (its port), 0 for a new session.
     */
    public int port;

    public ExtendedMessage() {
    }

    public ExtendedMessage(EventPacket p) {
        this(p, true, false);
    }

    /**
     * An answer (isAutoReply) keeps the status it carries; any other event starts unanswered.
     */
    public ExtendedMessage(EventPacket p, boolean isIncoming, boolean isAutoReply) {
        direction = isIncoming ? INCOMING : OUTGOING;
        // Reads run strictly in order, so the three skipped ints below keep the cursor in step for
        // the connection type byte and the status after them.
        sequence = p.readIntSafe();
        type = p.readShortSafe();
        // category mirrors the type, narrowed to a short.
        category = (short) type;
        text = p.readStringSafe();
        p.readIntSafe();
        p.readIntSafe();
        p.readIntSafe();
        protocolId = p.readByte();
        int s = p.readIntSafe();
        // Every other event keeps the -1 it gets from Message, so it counts as unanswered.
        if (isAutoReply)
            status = s;
    }

    public ExtendedMessage(short type, int msgId, String text) {
        super(type, msgId, text);
    }

    public void setResponse(int response) {
        status = response;
    }
}
