package com.google.crypto.tink.shaded.protobuf;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Base of the messages. Each gives its field values in field-number order; Integer, Long and enum
 * values (by ordinal) are written as varints, String (UTF-8), byte[] and ByteString as
 * length-delimited fields, and null fields are left out.
 */
public abstract class GeneratedMessageLite implements MessageLite, Cloneable {
    protected abstract Object[] values();

    @Override
    public int getSerializedSize(Object unused) {
        // A counting stream whose limit is Integer.MAX_VALUE. The position after writing is the
        // size.
        CodedOutputStream counter = new CodedOutputStream(null, Integer.MAX_VALUE);
        try {
            writeTo(counter);
        } catch (IOException e) {
            // writeTo declares IOException. It is wrapped here so this method throws only
            // unchecked exceptions.
            throw new IllegalStateException(e);
        }
        return counter.position;
    }

    @Override
    public void writeTo(CodedOutputStream out) throws IOException {
        Object[] values = values();
        for (int n = 0; n < values.length; n++) {
            Object value = values[n];
            if (value instanceof String) {
                value = ((String) value).getBytes(StandardCharsets.UTF_8);
            } else if (value instanceof ByteString) {
                value = ((ByteString) value).toByteArray();
            } else if (value instanceof Enum) {
                // Enums are written by ordinal, so reordering enum constants changes the encoding.
                value = ((Enum) value).ordinal();
            }
            if (value instanceof byte[]) {
                // The field number is the index plus 1. Bytes at index 1 get tag 0x12.
                out.writeVarint((n + 1) << 3 | 2);
                out.writeVarint(((byte[]) value).length);
                out.write((byte[]) value);
            } else if (value != null) {
                out.writeVarint((n + 1) << 3);
                out.writeVarint(((Number) value).longValue());
            }
        }
    }

    @Override
    public String getSerializingExceptionMessage(String target) {
        return "Serializing " + getClass().getName() + " to a " + target + " threw an IOException (should never happen).";
    }

    /** A shallow copy; messages keep only values that are never changed in place. */
    public GeneratedMessageLite copy() {
        try {
            // The copy shares its field values with this message; they are not duplicated.
            return (GeneratedMessageLite) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
