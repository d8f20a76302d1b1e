package com.google.crypto.tink.shaded.protobuf;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/** Immutable bytes of a serialized message, with a reader for its fields. */
public abstract class ByteString {
    private final byte[] bytes;

    ByteString(byte[] bytes) {
        // The bytes are cloned on the way in and on the way out, so no holder of an array can
        // change them.
        this.bytes = bytes.clone();
    }

    public byte[] toByteArray() {
        return bytes.clone();
    }

    /**
     * Reads fields 1 to n of the message; delimited[k] tells whether field k + 1 is
     * length-delimited (read as byte[]) or a varint (read as Long). Absent fields read as empty or
     * 0, and varint or length-delimited fields with higher numbers are skipped; any other wire
     * type is refused.
     */
    public Object[] fields(boolean... delimited) throws InvalidProtocolBufferException {
        Object[] values = new Object[delimited.length];
        for (int k = 0; k < values.length; k++) {
            // These are the values of absent fields: an empty array or 0L.
            values[k] = delimited[k] ? new byte[0] : (Object) 0L;
        }
        ByteBuffer in = ByteBuffer.wrap(bytes);
        try {
            while (in.hasRemaining()) {
                long tag = varint(in);
                // The low three bits are the wire type and the rest is the field number. Tag 0x12
                // is field 2 with type 2.
                long number = tag >>> 3;
                int type = (int) (tag & 7);
                Object value;
                if (type == 0) {
                    value = varint(in);
                } else if (type == 2) {
                    long length = varint(in);
                    // length < 0 catches varints above Long.MAX_VALUE. The remaining check keeps a
                    // length from reading past the end.
                    if (length < 0 || length > in.remaining()) {
                        throw new InvalidProtocolBufferException("Truncated message");
                    }
                    byte[] data = new byte[(int) length];
                    in.get(data);
                    value = data;
                } else {
                    throw new InvalidProtocolBufferException("Unsupported wire type " + type);
                }
                // Field number 0 is refused outright rather than skipped.
                if (number == 0) {
                    throw new InvalidProtocolBufferException("Invalid field number 0");
                }
                // Fields above n are read and dropped. A repeated field overwrites the earlier
                // value.
                if (number <= values.length) {
                    // A field whose wire type disagrees with delimited is refused, not skipped.
                    if ((type == 2) != delimited[(int) number - 1]) {
                        throw new InvalidProtocolBufferException("Wrong wire type for field " + number);
                    }
                    values[(int) number - 1] = value;
                }
            }
        } catch (BufferUnderflowException e) {
            // Running out of bytes in a tag, a varint or a value is reported as a truncated
            // message.
            throw new InvalidProtocolBufferException("Truncated message");
        }
        return values;
    }

    private static long varint(ByteBuffer in) throws InvalidProtocolBufferException {
        long value = 0;
        // At most ten bytes: for the tenth byte the shift is 63, so only its low bit is kept.
        for (int shift = 0; shift < 64; shift += 7) {
            byte b = in.get();
            value |= (long) (b & 0x7F) << shift;
            // A byte with the top bit clear ends the varint. 0xAC 0x02 gives 44 + 2 * 128 = 300.
            if (b >= 0) {
                return value;
            }
        }
        // Reached when ten bytes all have their top bit set.
        throw new InvalidProtocolBufferException("Malformed varint");
    }
}
