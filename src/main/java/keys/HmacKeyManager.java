/*
 * Manages HMAC keys and is its own key factory. It parses serialized formats and keys, rejects
 * sizes under 16 bytes and names the platform lacks, and fills new keys with SecureRandom bytes.
 * Its only primitive is a Mac, built through the factory map given to the base class. A key format
 * is expected to pass validateKeyFormat before createKey, which does no checks of its own.
 */
package keys;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;
import com.google.crypto.tink.shaded.protobuf.MessageLite;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Collections;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import m0.KeyFactory;
import o3.KeyMaterialType;

/**
 * The HMAC key manager and its key factory. A key format names a Mac algorithm (such as
 * HmacSHA256) and a key size in bytes; a key holds the algorithm and the key bytes; the primitive
 * is a javax.crypto.Mac set up with the key.
 */
public final class HmacKeyManager extends InternalKeyManager implements KeyFactory {
    /**
     * Minimum length in bytes (128 bits), enforced by check for both key formats and stored keys.
     */
    static final int MIN_KEY_SIZE = 16;

    /** Key format message: field 1 the algorithm, field 2 the key size. */
    public static final class Format extends GeneratedMessageLite {
        public final String algorithm;
        public final int keySize;

        public Format(String algorithm, int keySize) {
            this.algorithm = algorithm;
            this.keySize = keySize;
        }

        @Override
        protected Object[] values() {
            // Kept in the order that parseKeyFormat reads back as fields[0] and fields[1].
            return new Object[] {algorithm, keySize};
        }
    }

    /** Key message: field 1 the algorithm, field 2 the key bytes. */
    public static final class Key extends GeneratedMessageLite {
        final String algorithm;
        final byte[] keyValue;

        Key(String algorithm, byte[] keyValue) {
            this.algorithm = algorithm;
            this.keyValue = keyValue;
        }

        @Override
        protected Object[] values() {
            return new Object[] {algorithm, keyValue};
        }
    }

    public HmacKeyManager() {
        // Mac is the only entry in the map, so getPrimitive with any other class throws
        // GeneralSecurityException.
        super(Key.class, Collections.singletonMap(Mac.class, key -> {
            Key hmacKey = (Key) key;
            Mac mac = Mac.getInstance(hmacKey.algorithm);
            // Initialising with the stored bytes makes the returned Mac ready to compute tags for
            // this key.
            mac.init(new SecretKeySpec(hmacKey.keyValue, hmacKey.algorithm));
            return mac;
        }));
    }

    @Override
    public KeyFactory keyFactory() {
        // Format parsing, format checks and key creation all live in this class.
        return this;
    }

    @Override
    public String getKeyType() {
        return "type.app/keys.HmacKey";
    }

    @Override
    public KeyMaterialType getKeyMaterialType() {
        return KeyMaterialType.SYMMETRIC;
    }

    @Override
    public void validateKey(GeneratedMessageLite key) throws GeneralSecurityException {
        // Checks the actual length of the stored key bytes, so a truncated key is rejected just as
        // a short format is.
        check(((Key) key).algorithm, ((Key) key).keyValue.length);
    }

    @Override
    public GeneratedMessageLite parseKey(ByteString serialized) throws InvalidProtocolBufferException {
        Object[] fields = serialized.fields(true, true);
        // The algorithm arrives as UTF-8 bytes and is decoded; the key bytes are passed on as
        // given.
        return new Key(new String((byte[]) fields[0], StandardCharsets.UTF_8), (byte[]) fields[1]);
    }

    @Override
    public MessageLite parseKeyFormat(ByteString serialized) throws InvalidProtocolBufferException {
        Object[] fields = serialized.fields(true, false);
        // The size arrives as a Long and is narrowed to int.
        return new Format(new String((byte[]) fields[0], StandardCharsets.UTF_8), ((Long) fields[1]).intValue());
    }

    @Override
    public void validateKeyFormat(MessageLite format) throws GeneralSecurityException {
        check(((Format) format).algorithm, ((Format) format).keySize);
    }

    @Override
    public MessageLite createKey(MessageLite format) throws GeneralSecurityException {
        // No validation happens here; a format that skipped validateKeyFormat and has a negative
        // size throws NegativeArraySizeException.
        byte[] keyValue = new byte[((Format) format).keySize];
        // A new SecureRandom on each call fills the whole key with random bytes.
        new SecureRandom().nextBytes(keyValue);
        return new Key(((Format) format).algorithm, keyValue);
    }

    /** Keys have at least MIN_KEY_SIZE bytes and an HMAC algorithm this platform provides. */
    private static void check(String algorithm, int keySize) throws GeneralSecurityException {
        // For example, 15 bytes throws InvalidKeyException, while 16 bytes passes.
        if (keySize < MIN_KEY_SIZE) {
            throw new InvalidKeyException("HMAC key too short: " + keySize + " bytes, at least " + MIN_KEY_SIZE);
        }
        // The test is case-sensitive, so only names spelled like HmacSHA256 pass.
        if (!algorithm.startsWith("Hmac")) {
            throw new NoSuchAlgorithmException("Not an HMAC algorithm: " + algorithm);
        }
        // The result is discarded; the call is there so an algorithm the platform lacks throws
        // NoSuchAlgorithmException.
        Mac.getInstance(algorithm);
    }
}
