package encoding;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;
import java.util.function.Function;

import codec.DefaultEncoder;
import codec.ObjectEncoder;

/**
 * Writes protobuf wire format. Integers are varints; strings, byte arrays and nested messages are
 * length-delimited; a collection repeats its field. Other objects are turned into a plain value by
 * a value encoder (class to Function) or written as a nested message by an object encoder, the
 * fallback encoder serving classes found in neither map. A null value writes nothing.
 */
public class ProtobufWriter {
    private final OutputStream out;
    private final Map objectEncoders;
    private final Map valueEncoders;
    private final DefaultEncoder fallback;

    public ProtobufWriter(OutputStream out, Map objectEncoders, Map valueEncoders, DefaultEncoder fallback) {
        this.out = out;
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallback = fallback;
    }

    public ProtobufWriter add(int field, Object value) throws IOException {
        // Only Integer and Long are varints here; Short, Boolean or Double go to the encoder maps.
        if (value instanceof Integer || value instanceof Long) {
            // Wire type 0 (varint) in the low three bits: field 1 gives tag byte 0x08.
            writeVarint((long) field << 3);
            // Negative values are sign-extended to 64 bits and take ten bytes.
            writeVarint(((Number) value).longValue());
        } else if (value instanceof String) {
            writeBytes(field, ((String) value).getBytes(StandardCharsets.UTF_8));
        } else if (value instanceof byte[]) {
            writeBytes(field, (byte[]) value);
        } else if (value instanceof Collection) {
            // Each element gets its own tag, not a packed run; an empty collection writes nothing.
            for (Object element : (Collection<?>) value) {
                add(field, element);
            }
        } else if (value != null && valueEncoders.containsKey(value.getClass())) {
            // The converted value goes through add again, so it may itself be text, a number or an
            // object.
            add(field, ((Function) valueEncoders.get(value.getClass())).apply(value));
        } else if (value != null) {
            ObjectEncoder encoder = (ObjectEncoder) objectEncoders.get(value.getClass());
            // Nested message is buffered first because its length must precede its bytes.
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            (encoder != null ? encoder : fallback).encode(value, new ProtobufWriter(message, objectEncoders, valueEncoders, fallback));
            writeBytes(field, message.toByteArray());
        }
        return this;
    }

    private void writeBytes(int field, byte[] bytes) throws IOException {
        // Wire type 2 (length-delimited): field 2 gives tag byte 0x12.
        writeVarint((long) field << 3 | 2);
        writeVarint(bytes.length);
        out.write(bytes);
    }

    private void writeVarint(long value) throws IOException {
        // Seven bits per byte, low group first, high bit set while more follow: 300 becomes AC 02.
        while ((value & ~0x7FL) != 0) {
            out.write((int) (value & 0x7F) | 0x80);
            // Unsigned shift, so negative values end after ten bytes instead of looping.
            value >>>= 7;
        }
        out.write((int) value);
    }
}
