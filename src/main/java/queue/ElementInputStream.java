package queue;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/** Reads the bytes of one queue element from its own handle on the queue file. */
public class ElementInputStream implements Closeable {
    private final RandomAccessFile file;
    private int remaining;

    ElementInputStream(File queueFile, long position, int length) throws IOException {
        // A separate read-only handle, so reading never moves another handle's file pointer.
        file = new RandomAccessFile(queueFile, "r");
        file.seek(position);
        remaining = length;
    }

    /** Reads up to count bytes, never past the element's end; -1 once the element is used up. */
    public int read(byte[] buffer, int offset, int count) throws IOException {
        if (remaining == 0) {
            return -1;
        }
        // Clamped at the element's end: with 10 bytes remaining, asking for 64 reads 10.
        count = Math.min(count, remaining);
        // readFully throws EOFException if the file ends before count bytes.
        file.readFully(buffer, offset, count);
        remaining -= count;
        return count;
    }

    @Override
    public void close() throws IOException {
        file.close();
    }
}
