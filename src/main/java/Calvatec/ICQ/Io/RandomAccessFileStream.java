/*
 * Reads and writes a file through RandomAccessFile. openFile maps mode 0 to read-only and modes 1
 * and 2 to read-write, and mode 2 also moves the pointer to the end of the file. closeFile closes
 * the file and clears its state, and isOpen reports whether a file is held. readBytes,
 * writeLengthPrefixedString, writeByteRange, seek and getPosition act on the file directly, and
 * the buffer hooks are empty.
 */
package Calvatec.ICQ.Io;

import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomAccessFileStream extends BinaryDataStream {
    RandomAccessFile file;
    String fileName;
    int position;

    public void reset() {
        file = null;
        fileName = null;
    }

    public boolean openFile(String fileName, long mode) {
        String displayDesc = "";
        String javaAccessMode;
        if (mode == 0L) {
            javaAccessMode = "r";
        } else if (mode == 1L) {
            javaAccessMode = "rw";
        } else if (mode == 2L) {
            javaAccessMode = "rw";
        } else {
            // Any other mode returns false without opening or changing the current file.
            return false;
        }
        try {
            file = new RandomAccessFile(fileName, javaAccessMode);
            if (mode == 2L) {
                // Skipping the whole length leaves the file pointer at the end of the file.
                file.skipBytes((int) file.length());
            }
        } catch (Exception e2) {
            file = null;
            return false;
        }
        this.fileName = fileName;
        position = 0;
        return true;
    }

    public void closeFile() {
        try {
            if (file != null) {
                file.close();
            }
        } catch (IOException e2) {
        } finally {
            // Runs even if close throws, so the object always ends up closed.
            if (fileName != null) {
                fileName = null;
            }
            position = 0;
            file = null;
        }
    }

    public byte[] readBytes(int numBytes) throws IOException {
        byte[] buf = new byte[numBytes];
        // Throws EOFException if fewer than numBytes remain.
        file.readFully(buf);
        return buf;
    }

    public String readString() throws IOException {
        String str;
        short len = readShortSafe();
        if (len > 0) {
            // Decodes with the platform default charset; a length of 0 or less gives null.
            str = new String(readBytes(len));
        } else {
            str = null;
        }
        return str;
    }

    public String getDescription() {
        return null;
    }

    public boolean verify(String fileName, int mode2) {
        return true;
    }

    public void writeLengthPrefixedString(String s) throws IOException {
        if (s != null) {
            // Java DataOutput order, big-endian with no terminator: "abc" is written as 00 03 61
            // 62 63. The short cast wraps lengths above 32767. Null is written as length 0.
            short len = (short) s.length();
            file.writeShort(len);
            file.writeBytes(s);
        } else {
            file.writeShort(0);
        }
    }

    public void writeByteRange(byte[] buf, int numBytes) throws IOException {
        // A numBytes larger than buf.length throws after the bytes that are in range have been
        // written.
        for (int i = 0; i < numBytes; i++) {
            file.writeByte(buf[i]);
        }
    }

    public void flush() {
    }

    public boolean isOpen() {
        return file != null;
    }

    public boolean seek(long offset) {
        try {
            file.seek(offset);
        } catch (IOException e) {
            // False reports an IOException, for example a negative offset.
            return false;
        }
        return true;
    }

    public long getPosition() {
        long pos;
        try {
            pos = file.getFilePointer();
        } catch (IOException e) {
            // -1 marks an IOException.
            pos = -1L;
        }
        return pos;
    }

    protected void initialize(int size) {
    }

    protected void prepareRead() {
    }

    protected byte[] toByteArray2() {
        return null;
    }

    protected void discardBuffer() {
    }
}
