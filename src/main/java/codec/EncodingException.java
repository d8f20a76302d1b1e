/*
 * An IOException raised when a value cannot be encoded.
 */
package codec;

import java.io.IOException;

public class EncodingException extends IOException {
    public EncodingException(String message) {
        super(message);
    }
}
