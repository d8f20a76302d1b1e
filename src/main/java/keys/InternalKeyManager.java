package keys;

import com.google.crypto.tink.shaded.protobuf.b_2;
import com.google.crypto.tink.shaded.protobuf.h0_2;
import com.google.crypto.tink.shaded.protobuf.l_2;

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
        Object create(b_2 key) throws GeneralSecurityException;
    }

    /** Map from each primitive class to the PrimitiveFactory that makes it. */
    public final Object factories;
    /** The class of the parsed key message. */
    public final Object keyClass;

    protected InternalKeyManager(Class<? extends b_2> keyClass, Map<Class<?>, PrimitiveFactory> factories) {
        this.keyClass = keyClass;
        this.factories = factories;
    }

    public abstract KeyFactory keyFactory();

    public abstract String getKeyType();

    public abstract KeyMaterialType getKeyMaterialType();

    public abstract void validateKey(b_2 key) throws GeneralSecurityException;

    public abstract b_2 parseKey(l_2 serialized) throws h0_2;

    public final Object getPrimitive(b_2 key, Class primitiveClass) throws GeneralSecurityException {
        PrimitiveFactory factory = (PrimitiveFactory) ((Map) factories).get(primitiveClass);
        if (factory == null) {
            throw new GeneralSecurityException("Primitive class not supported: " + primitiveClass.getName());
        }
        return factory.create(key);
    }
}
