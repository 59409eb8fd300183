/*
 * Reads and writes little-endian integers, booleans and length-prefixed byte strings over an
 * input/output stream pair that subclasses supply. Subclasses supply the backing store through
 * four hooks: initialize builds the output side, prepareRead exposes what was written as input,
 * toByteArray2 returns it, and discardBuffer empties it. finish calls prepareRead and sets
 * finished, and the next public write then calls discardBuffer first, so a buffer is either being
 * filled or being read. readShort, readInt, readString and the OrThrow readers propagate
 * IOException, while the Safe readers, readByte, readBoolean and every writer swallow exceptions
 * and yield zero, false or empty. Strings are a 16-bit little-endian length that counts a trailing
 * zero byte, then one byte per char, then the zero.
 */
package Calvatec.ICQ.Io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

public abstract class BinaryDataStream {
    public static final long MODE_NONE = 0L;
    public static final long MODE_WRITE = 1L;
    public static final long MODE_READ = 2L;
    public static final long MODE_APPEND = 3L;
    protected DataOutputStream output = null;
    protected DataInputStream input = null;
    /**
     * Scratch bytes shared by the integer readers; each read overwrites them.
     */
    private int b0, b1, b2, b3;
    /**
     * Set by finish; every public write checks it and discards the buffer before writing.
     */
    protected boolean finished = false;

    public BinaryDataStream(DataInputStream input, DataOutputStream output) {
        this.input = input;
        this.output = output;
    }

    /**
     * initialize runs inside this constructor, before any subclass field initializers, so an
     * override must not depend on them.
     */
    public BinaryDataStream(int size) {
        initialize(size);
    }

    public BinaryDataStream() {
    }

    protected abstract void initialize(int size);

    protected abstract void prepareRead();

    protected abstract byte[] toByteArray2();

    protected abstract void discardBuffer();

    public void finish() {
        prepareRead();
        finished = true;
    }

    public byte readByteOrThrow() throws IOException {
        return input.readByte();
    }

    /**
     * Little-endian: bytes 0x34 then 0x12 give 0x1234. read() returns -1 at end of stream, so the
     * OR of the two goes negative and EOFException is thrown.
     */
    public short readShort() throws IOException {
        b0 = input.read();
        b1 = input.read();
        if ((b0 | b1) < 0) {
            throw new EOFException();
        }
        return (short) ((b1 << 8) + (b0 << 0));
    }

    /**
     * Bytes 01 00 00 00 give 1; bytes FF FF FF FF give -1.
     */
    public int readInt() throws IOException {
        b0 = input.read();
        b1 = input.read();
        b2 = input.read();
        b3 = input.read();
        if ((b0 | b1 | b2 | b3) < 0) {
            throw new EOFException();
        }
        return (b3 << 24) + (b2 << 16) + (b1 << 8) + (b0 << 0);
    }

    /**
     * A stored length of 6 gives 5 chars and then consumes the zero terminator. A stored length of
     * 0 gives -1 and throws. Each byte is sign-extended into the char, so byte 0xE9 becomes char
     * 0xFFE9.
     */
    public String readString() throws IOException {
        int len = readShortSafe() - 1;
        if (len < 0) {
            throw new IOException("Invalid string length: " + len);
        }
        char[] buf = new char[len];
        for (int i = 0; i < len; i++) {
            buf[i] = (char) (readByte());
        }
        readByte();
        return String.copyValueOf(buf);
    }

    public boolean readBooleanOrThrow() throws IOException {
        return input.readBoolean();
    }

    /**
     * Any failure, including end of stream, returns 0, so a failed read looks like a zero byte.
     */
    public byte readByte() {
        byte ret = 0;
        try {
            ret = input.readByte();
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * No end-of-stream test: read() returns -1 for both bytes at the end, giving (short)(-256 - 1)
     * = -257. Exceptions give 0.
     */
    public short readShortSafe() {
        short ret = 0;
        try {
            b0 = input.read();
            b1 = input.read();
            ret = (short) ((b1 << 8) + (b0 << 0));
        } catch (Exception e) {
        }
        return ret;
    }

    public int readIntSafe() {
        int ret = 0;
        try {
            b0 = input.read();
            b1 = input.read();
            b2 = input.read();
            b3 = input.read();
            ret = (b3 << 24) + (b2 << 16) + (b1 << 8) + (b0 << 0);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * A stored length of 0 or less returns "". For example, -257 from readShortSafe at end of
     * stream gives len -258.
     */
    public String readStringSafe() {
        int len = readShortSafe() - 1;
        if (len < 0) {
            return "";
        }
        char[] buf = new char[len];
        for (int i = 0; i < len; i++) {
            buf[i] = (char) (readByte());
        }
        readByte();
        return String.copyValueOf(buf);
    }

    public boolean readBoolean() {
        boolean ret = false;
        try {
            ret = input.readBoolean();
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * A null array writes nothing, but a finished buffer is still discarded.
     */
    public void writeBytes(byte[] bb) {
        if (finished) {
            discardBuffer();
        }
        if (bb != null) for (int i = 0; i < bb.length; i++) {
            writeRawByte(bb[i]);
        }
    }

    /**
     * Writes without the finished check, so composite writers discard the buffer at most once
     * before writing their parts.
     */
    private void writeRawByte(byte v) {
        try {
            output.writeByte(v);
        } catch (Exception e) {
        }
    }

    public void writeByte(byte v) {
        if (finished) {
            discardBuffer();
        }
        try {
            output.writeByte(v);
        } catch (Exception e) {
        }
    }

    /**
     * Low byte first: 0x1234 is written as 34 12.
     */
    public void writeShort(short v) {
        if (finished) {
            discardBuffer();
        }
        try {
            writeRawByte((byte) (v >>> 0 & 255));
            writeRawByte((byte) (v >>> 8 & 255));
        } catch (Exception e) {
        }
    }

    private void writeRawShort(short v) {
        try {
            writeRawByte((byte) (v >>> 0 & 255));
            writeRawByte((byte) (v >>> 8 & 255));
        } catch (Exception e) {
        }
    }

    /**
     * Low half, then high half, each little-endian, so 0x12345678 is written as 78 56 34 12.
     */
    public void writeInt(int v) {
        if (finished) {
            discardBuffer();
        }
        try {
            writeRawShort((short) (v & 65535));
            writeRawShort((short) (v >>> 16));
        } catch (Exception e) {
        }
    }

    /**
     * "abc" is written as 04 00 61 62 63 00. Null is written as 01 00 00, and so is an empty
     * string whichever branch it takes. Only the low 8 bits of each char are kept.
     */
    public void writeString(String s) {
        if (finished) {
            discardBuffer();
        }
        try {
            if (s != null && s != "") {
                char[] chars = new char[s.length()];
                s.getChars(0, s.length(), chars, 0);
                writeRawShort((short) (chars.length + 1));
                writeChars(chars);
            } else {
                writeShort((short) 1);
            }
            writeRawByte((byte) 0);
        } catch (Exception e) {
        }
    }

    /**
     * Each '\n' becomes "\r\n". t is twice the input length to fit an all-newline string. "a\nb"
     * becomes a \r \n b, so last is 4 and the stored length is 5.
     */
    public void writeStringWithCrLf(String s) {
        if (finished) {
            discardBuffer();
        }
        try {
            if (s != null && s != "") {
                char[] chars = new char[s.length()];
                char[] t = new char[s.length() * 2];
                int last = 0;
                s.getChars(0, s.length(), chars, 0);
                // j advances one extra place on a newline, so it runs ahead of i by the number of
                // newlines seen.
                for (int i = 0, j = 0; i < chars.length; i++, j++) {
                    if (chars[i] == '\n') {
                        t[j] = '\r';
                        j++;
                        t[j] = '\n';
                    } else {
                        t[j] = chars[i];
                    }
                    last = j + 1;
                }
                writeRawShort((short) (last + 1));
                writeCharRange(t, 0, last);
            } else {
                writeShort((short) 1);
            }
            writeRawByte((byte) 0);
        } catch (Exception e) {
        }
    }

    public void writeBoolean(boolean v) {
        if (finished) {
            discardBuffer();
        }
        try {
            output.writeBoolean(v);
        } catch (Exception e) {
        }
    }

    /**
     * Only the low byte is written, so 'A' (0x41) becomes 41, and a char above 0xFF loses its high
     * byte.
     */
    public void writeChar(char v) {
        if (finished) {
            discardBuffer();
        }
        try {
            writeRawByte((byte) (v >>> 0 & 255));
        } catch (Exception e) {
        }
    }

    public void writeChars(char[] buf) {
        if (finished) {
            discardBuffer();
        }
        try {
            for (int i = 0; i < buf.length; i++) {
                writeRawByte((byte) (buf[i] >>> 0 & 255));
            }
        } catch (Exception e) {
        }
    }

    /**
     * end is exclusive and is clipped to buf.length, so an end past the array just stops at its
     * last char.
     */
    public void writeCharRange(char[] buf, int start, int end) {
        if (finished) {
            discardBuffer();
        }
        try {
            int i;
            for (i = start; i < end && i < buf.length; i++) {
                writeRawByte((byte) (buf[i] >>> 0 & 255));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Maps a signed byte to 0..255: -1 gives 255, and 127 stays 127.
     */
    public int toUnsigned(byte abyte0) {
        return abyte0 < 0 ? 256 + abyte0 : abyte0;
    }

    /**
     * With isIcq, returns every byte still available on the input stream, leaving them unread
     * where the stream can go back; otherwise returns the subclass buffer, which may be null.
     */
    public byte[] getBytes(boolean isIcq) {
        byte[] bb = null;
        if (!isIcq) {
            bb = toByteArray2();
        } else {
            try {
                bb = new byte[input.available()];
                // If reset throws, the exception is swallowed and the already filled array is
                // still returned.
                input.mark(bb.length);
                input.readFully(bb);
                input.reset();
            } catch (Exception e) {
            }
        }
        return bb;
    }

    public void skipBytes(int n) {
        try {
            input.skipBytes(n);
        } catch (Exception e) {
        }
    }
}
