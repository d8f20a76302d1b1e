package m0;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.shaded.protobuf.MessageLite;

import java.security.GeneralSecurityException;

/** Makes new keys of one key type from a key format. */
public interface KeyFactory {
    /**
     * Only parses; call validateKeyFormat before createKey so that bad formats are rejected.
     */
    MessageLite parseKeyFormat(ByteString serialized) throws InvalidProtocolBufferException;

    void validateKeyFormat(MessageLite format) throws GeneralSecurityException;

    MessageLite createKey(MessageLite format) throws GeneralSecurityException;
}
