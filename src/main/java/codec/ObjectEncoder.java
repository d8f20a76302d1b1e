package codec;

import java.io.IOException;

/** Writes the fields of one object as a protobuf message. */
public interface ObjectEncoder {
    /**
     * Failures are IOExceptions, including EncodingException for unsupported types.
     */
    void encode(Object value, encoding.ProtobufWriter writer) throws IOException;
}
