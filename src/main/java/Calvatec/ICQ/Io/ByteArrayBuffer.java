/*
 * Keeps a BinaryDataStream in memory: writes collect in a ByteArrayOutputStream, and prepareRead,
 * called through finish or rewind, wraps a snapshot of them as the input stream. A write after
 * finish resets the collected bytes and clears finished. The two-stream constructor leaves byteOut
 * null, so truncate, clear and toByteArray2 need one of the sized constructors.
 */
package Calvatec.ICQ.Io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class ByteArrayBuffer extends BinaryDataStream {
    protected ByteArrayOutputStream byteOut;
    protected ByteArrayInputStream byteIn;

    public ByteArrayBuffer(DataInputStream input, DataOutputStream output) {
        super(input, output);
    }

    /**
     * A size of 0 picks the growable default capacity in initialize.
     */
    public ByteArrayBuffer() {
        super(0);
    }

    public ByteArrayBuffer(int size) {
        super(size);
    }

    protected void initialize(int size) {
        if (size == 0) {
            byteOut = new ByteArrayOutputStream();
        } else {
            byteOut = new ByteArrayOutputStream(size);
        }
        output = new DataOutputStream(byteOut);
    }

    /**
     * Asking for more bytes than are held leaves the buffer unchanged. With 10 bytes, truncating 3
     * keeps the first 7.
     */
    public void truncate(int numToTruncate) {
        // Rewrites the buffer without its last numToTruncate bytes
        byte[] data = byteOut.toByteArray();
        if (data.length >= numToTruncate) {
            byteOut.reset();
            byteOut.write(data, 0, data.length - numToTruncate);
        }
    }

    public void clear() {
        byteOut.reset();
    }

    /**
     * The input reads a copy taken now, so bytes written afterwards are not seen until prepareRead
     * runs again.
     */
    protected void prepareRead() {
        byteIn = new ByteArrayInputStream(toByteArray2());
        input = new DataInputStream(byteIn);
    }

    /**
     * Reads again from the first byte written.
     */
    public void rewind() {
        prepareRead();
    }

    public byte[] toByteArray2() {
        return byteOut.toByteArray();
    }

    /**
     * input still points at the previous snapshot until prepareRead runs again.
     */
    protected void discardBuffer() {
        byteOut.reset();
        finished = false;
    }
}
