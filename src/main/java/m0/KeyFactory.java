package m0;

import com.google.crypto.tink.shaded.protobuf.b0_2;
import com.google.crypto.tink.shaded.protobuf.h0_2;
import com.google.crypto.tink.shaded.protobuf.l_2;

import java.security.GeneralSecurityException;

/** Makes new keys of one key type from a key format. */
public interface KeyFactory {
    b0_2 parseKeyFormat(l_2 serialized) throws h0_2;

    void validateKeyFormat(b0_2 format) throws GeneralSecurityException;

    b0_2 createKey(b0_2 format) throws GeneralSecurityException;
}
