package keys;

import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;

import java.security.GeneralSecurityException;
import java.util.Map;

import m0.KeyFactory;
import o3.KeyMaterialType;

/**
 * Manages the keys of one type: parses and checks them and makes the primitives listed in
 * factories; its KeyFactory makes new keys.
 */
public abstract class InternalKeyManager {
    /** Makes one kind of primitive from a key. */
    public interface PrimitiveFactory {
        Object create(GeneratedMessageLite key) throws GeneralSecurityException;
    }

    /** Map from each primitive class to the PrimitiveFactory that makes it. */
    public final Object factories;
    /** The class of the parsed key message. */
    public final Object keyClass;

    /**
     * Both are stored as given; the map's keys decide which primitives are supported.
     */
    protected InternalKeyManager(Class<? extends GeneratedMessageLite> keyClass, Map<Class<?>, PrimitiveFactory> factories) {
        this.keyClass = keyClass;
        this.factories = factories;
    }

    /**
     * A subclass may return itself, as the HMAC manager does.
     */
    public abstract KeyFactory keyFactory();

    public abstract String getKeyType();

    public abstract KeyMaterialType getKeyMaterialType();

    public abstract void validateKey(GeneratedMessageLite key) throws GeneralSecurityException;

    public abstract GeneratedMessageLite parseKey(ByteString serialized) throws InvalidProtocolBufferException;

    public final Object getPrimitive(GeneratedMessageLite key, Class primitiveClass) throws GeneralSecurityException {
        // Looked up by exact class; a superclass or interface of a listed class does not match.
        PrimitiveFactory factory = (PrimitiveFactory) ((Map) factories).get(primitiveClass);
        if (factory == null) {
            // Names the class so the caller sees which primitive was asked for.
            throw new GeneralSecurityException("Primitive class not supported: " + primitiveClass.getName());
        }
        // The key is handed over as is; validating it beforehand is up to the caller.
        return factory.create(key);
    }
}
