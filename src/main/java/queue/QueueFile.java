package queue;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/** A queue kept in one file: each element is a 4-byte length followed by its bytes. */
public class QueueFile {
    private final File file;

    public QueueFile(File file) {
        this.file = file;
    }

    /**
     * Every call opens the file in append mode, so elements are only ever added at the end and
     * survive a restart.
     */
    public synchronized void add(byte[] data) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file, true))) {
            out.writeInt(data.length);
            out.write(data);
        }
    }

    /** Hands the elements to the reader oldest first, each through a fresh ElementInputStream. */
    public synchronized void forEach(ElementReader reader) throws IOException {
        // "rw" creates a missing file, so a queue that was never added to reads as empty.
        try (RandomAccessFile headers = new RandomAccessFile(file, "rw")) {
            long position = 0;
            while (position < headers.length()) {
                headers.seek(position);
                int length = headers.readInt();
                // The element stream starts after the 4-byte length header.
                reader.readChunk(new ElementInputStream(file, position + 4, length), length);
                // An element of 3 bytes at position 0 puts the next header at 7.
                position += 4 + length;
            }
        }
    }
}
