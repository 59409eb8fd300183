/*
 * Checks ByteArrayBuffer's layout: shorts and ints are little-endian, and a string is a 2-byte
 * little-endian length that counts a trailing zero, followed by its bytes and that zero. finish
 * makes what was written readable, and the next write starts over and drops the earlier bytes.
 */
package Calvatec.ICQ.Io;

import static org.junit.Assert.*;

import java.io.IOException;
import org.junit.Test;

public class BinaryDataStreamTest {
    @Test
    public void packetBodyWritesLittleEndianAndReadsBack() throws IOException {
        ByteArrayBuffer b = new ByteArrayBuffer();
        b.writeShort((short) 0x1234);
        b.writeInt(0x12345678);
        b.writeString("abc");
        b.writeString("");
        b.finish();
        // "abc" is written as 4,0,'a','b','c',0 and "" as 1,0,0.
        assertArrayEquals(new byte[] {0x34, 0x12, 0x78, 0x56, 0x34, 0x12, 4, 0, 'a', 'b', 'c', 0, 1, 0, 0},
                b.toByteArray2());
        assertEquals(0x1234, b.readShort());
        assertEquals(0x12345678, b.readInt());
        assertEquals("abc", b.readString());
        assertEquals("", b.readStringSafe());
        assertThrows(java.io.EOFException.class, b::readInt);
    }

    @Test
    public void finishedBufferStartsOverAndCrLfIsCounted() throws IOException {
        ByteArrayBuffer b = new ByteArrayBuffer();
        b.writeInt(7);
        b.finish();
        b.writeStringWithCrLf("a\nb");
        b.finish();
        // "a\nb" is stored as a\r\nb, and its length of 5 counts four characters plus the zero.
        assertArrayEquals(new byte[] {5, 0, 'a', '\r', '\n', 'b', 0}, b.toByteArray2());
        assertEquals("a\r\nb", b.readString());
    }
}
