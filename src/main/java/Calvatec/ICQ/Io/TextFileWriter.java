/*
 * Writes text lines to a file through an auto-flushing PrintWriter. openFile tries to append when
 * asked and falls back to truncating the file if that fails; writeLine and writeValue print only
 * while opened is true. The binary hooks are empty.
 */
package Calvatec.ICQ.Io;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

public class TextFileWriter extends BinaryDataStream {
    private PrintWriter writer;
    private FileOutputStream fileStream;
    private boolean opened;

    public void reset() {
        writer = null;
        fileStream = null;
        opened = false;
    }

    public boolean openFile(String fileName, boolean append) {
        boolean result = true;
        if (append) {
            try {
                fileStream = new FileOutputStream(fileName, true);
            } catch (Exception e) {
                // Clearing append makes the truncating open below run as a fallback.
                append = false;
            }
        }
        if (!append) {
            try {
                fileStream = new FileOutputStream(fileName, false);
            } catch (Exception e) {
                // On failure opened is false, so later writes are skipped.
                result = false;
                fileStream = null;
                opened = false;
                return result;
            }
        }
        // Auto-flush makes each println reach the file at once.
        writer = new PrintWriter(fileStream, true);
        opened = true;
        return result;
    }

    public void closeFile() {
        try {
            writer.close();
            fileStream.close();
        } catch (IOException e) {
        } finally {
            // The fields are cleared even if a close throws.
            writer = null;
            fileStream = null;
        }
    }

    public void writeLine(String line) {
        if (opened) {
            writer.println(line);
        }
    }

    public void writeValue(Object value) {
        if (opened) {
            writer.println(value);
        }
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
