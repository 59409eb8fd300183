/*
 * Stand-in for the client's messaging server (see MessagingServer): one UDP datagram, read or
 * written in the client's layout. Numbers are little-endian; a string is a short (length + 1),
 * one byte per char, then a zero byte. Chars are kept as (char) byte both ways, as the client
 * does, so its separator U+FFFE travels as the byte 0xFE.
 */
package standin.server;

import java.io.ByteArrayOutputStream;

class Packet {
    short command;
    short sequence;
    short version;
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();
    private byte[] data;
    private int pos;

    Packet(int command) {
        this.command = (short) command;
    }

    /** Parses a received datagram: short version, short command, short sequence, body. */
    Packet(byte[] buf, int length) {
        data = java.util.Arrays.copyOf(buf, length);
        version = readShort();
        command = readShort();
        sequence = readShort();
    }

    // Reading past the end gives 0 or "", like the client's ...Safe readers.
    byte readByte() {
        return pos < data.length ? data[pos++] : 0;
    }

    short readShort() {
        return (short) ((readByte() & 0xFF) | (readByte() & 0xFF) << 8);
    }

    int readInt() {
        return (readShort() & 0xFFFF) | readShort() << 16;
    }

    String readString() {
        int len = readShort() - 1;
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < len; i++) {
            s.append((char) readByte());
        }
        readByte();
        return s.toString();
    }

    /** The unread rest of the body. */
    byte[] rest() {
        byte[] r = java.util.Arrays.copyOfRange(data, Math.min(pos, data.length), data.length);
        pos = data.length;
        return r;
    }

    Packet writeByte(int v) {
        body.write(v);
        return this;
    }

    Packet writeShort(int v) {
        return writeByte(v).writeByte(v >> 8);
    }

    Packet writeInt(int v) {
        return writeShort(v).writeShort(v >> 16);
    }

    Packet writeString(String s) {
        writeShort(s.length() + 1);
        for (int i = 0; i < s.length(); i++) {
            writeByte(s.charAt(i));
        }
        return writeByte(0);
    }

    Packet writeBytes(byte[] b) {
        body.write(b, 0, b.length);
        return this;
    }

    /** The datagram: header with the given version and sequence, then the body written so far. */
    byte[] toBytes(short version, short sequence) {
        Packet p = new Packet(0).writeShort(version).writeShort(command).writeShort(sequence);
        return p.writeBytes(body.toByteArray()).body.toByteArray();
    }
}
