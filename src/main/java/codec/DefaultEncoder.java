package codec;

import java.io.IOException;

import logrequest.LogRequest;

/**
 * The project's own encoder: it writes a LogRequest as fields 1 (request time), 2 (log source name)
 * and 3 (each log event), and as the fallback it refuses every other type.
 */
public class DefaultEncoder implements ObjectEncoder {
    @Override
    public void encode(Object value, encoding.ProtobufWriter writer) throws IOException {
        // Anything but a LogRequest is refused with EncodingException, an IOException.
        if (!(value instanceof LogRequest)) {
            throw new EncodingException("No encoder for " + value.getClass());
        }
        LogRequest request = (LogRequest) value;
        // Field numbers 1 to 3 must match what readers of the message expect.
        writer.add(1, request.requestTimeMs).add(2, request.logSourceName).add(3, request.logEvents);
    }
}
