/*
 * Holds one datagram: its three header shorts as fields and its body in the inherited
 * ByteArrayBuffer. readHeaderTo parses a received byte array into both parts. Resend bookkeeping,
 * a retry count and the time of the last send, sits beside them.
 */
package Calvatec.ICQ.Events;

import Calvatec.ICQ.Io.ByteArrayBuffer;
import Calvatec.ICQ.Utils.Timestamp;

/**
 * A packet: a header (protocol version, command, sequence) and a little-endian body. On the wire
 * the header is three shorts in front of the body; requestId, retries and flags stay local.
 */
public class EventPacket extends ByteArrayBuffer {
    /**
     * Written in front of every datagram sent to the server.
     */
    public short protocolVersion = 2;
    public short command;
    public short sequence;
    /**
     * The key under which the session's request lists find the dialog that waits for this packet's
     * answer; the copy constructor keeps it.
     */
    public short requestId;
    public int retryCount;
    /**
     * Time of the last send, for the resend timeout.
     */
    public Timestamp buffer = new Timestamp();
    /**
     * Set by setFlags only; the copy constructor does not carry it over.
     */
    public int flags;

    public EventPacket() {
    }

    public EventPacket(short command) {
        this.command = command;
    }

    public EventPacket(short command, short sequence) {
        this.command = command;
        this.sequence = sequence;
    }

    /**
     * Copies the header only; the body starts empty.
     */
    public EventPacket(EventPacket p) {
        protocolVersion = p.protocolVersion;
        command = p.command;
        sequence = p.sequence;
        requestId = p.requestId;
    }

    public void setSequence(int sequence) {
        // The cast keeps the low 16 bits, so 65537 becomes 1 and 40000 becomes -25536.
        this.sequence = (short) sequence;
    }

    public short getSequence() {
        return sequence;
    }

    public short getCommand() {
        return command;
    }

    public void setRequestId(short requestId) {
        this.requestId = requestId;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void resetRetry() {
        retryCount = 0;
        // Restarts the resend bookkeeping: the count goes back to 0 and a new Timestamp replaces
        // the one from the last send.
        buffer = new Timestamp();
    }

    public void incrementRetry() {
        retryCount++;
        // Each retry bumps the count and takes a new Timestamp, so the resend timeout is measured
        // from this send.
        buffer = new Timestamp();
    }

    /**
     * Takes the header from the first 6 of len bytes and copies the rest in as the body.
     */
    public int readHeaderTo(byte[] data, int len) {
        protocolVersion = shortAt(data, 0, len);
        command = shortAt(data, 2, len);
        sequence = shortAt(data, 4, len);
        discardBuffer();
        // Only bytes past the header become the body; with len of 6 or less the body stays empty
        // and the result is 0 or negative, for example -2 for len 4.
        if (len > 6)
            byteOut.write(data, 6, len - 6);
        return len - 6;
    }

    /**
     * A peer packet after its sender's int: version, command, sequence, body.
     */
    public int readPacket(byte[] data) {
        return readHeaderTo(data, data.length);
    }

    private static short shortAt(byte[] data, int i, int len) {
        // Little-endian: the low byte is masked to 0..255 and the high byte shifted up, so the
        // bytes 0x34, 0x12 give 0x1234; a field that doesn't fit in len reads as 0.
        return i + 1 < len ? (short) (data[i] & 255 | data[i + 1] << 8) : 0;
    }
}
