package com.google.crypto.tink.shaded.protobuf;

import java.io.IOException;

/**
 * Writes wire format into an array from position up to limit; with a null array it only
 * counts the bytes.
 */
public final class CodedOutputStream {
    private final byte[] buffer;
    public final int limit;
    /**
     * The next byte to write. After writing, it equals the number of bytes written.
     */
    public int position;

    public CodedOutputStream(byte[] buffer, int limit) {
        this.buffer = buffer;
        this.limit = limit;
    }

    public void write(byte[] bytes) throws IOException {
        for (byte b : bytes) {
            writeByte(b);
        }
    }

    public void writeVarint(long value) throws IOException {
        // Seven bits per byte, low bits first, with the top bit set on every byte but the last.
        // 300 writes 0xAC 0x02, and a negative value takes ten bytes.
        while ((value & ~0x7FL) != 0) {
            writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte((int) value);
    }

    private void writeByte(int b) throws IOException {
        // Checked even when only counting, so a counter also needs a limit.
        if (position >= limit) {
            throw new IOException("Out of space: position " + position + ", limit " + limit);
        }
        // With a null buffer only position advances, which is how sizes are measured.
        if (buffer != null) {
            buffer[position] = (byte) b;
        }
        position++;
    }
}
