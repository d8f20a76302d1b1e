/*
 * A key record made only through newBuilder, which wraps a fresh instance. The static setters
 * write its three fields directly, and values() lists them in the order typeUrl, value,
 * keyMaterialType.
 */
package o3;

import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;
import com.google.crypto.tink.shaded.protobuf.LiteralByteString;
import com.google.crypto.tink.shaded.protobuf.MessageBuilder;

/** A key as a key manager hands it out: its type URL, the serialized key and its material type. */
public final class KeyData extends GeneratedMessageLite {
    public String typeUrl;
    public LiteralByteString value;
    public KeyMaterialType keyMaterialType;

    /**
     * Being private, the constructor is reached only through newBuilder.
     */
    private KeyData() {
    }

    public static MessageBuilder newBuilder() {
        return new MessageBuilder(new KeyData());
    }

    public static void setTypeUrl(KeyData data, String typeUrl) {
        data.typeUrl = typeUrl;
    }

    public static void setValue(KeyData data, LiteralByteString value) {
        data.value = value;
    }

    public static void setKeyMaterialType(KeyData data, KeyMaterialType keyMaterialType) {
        data.keyMaterialType = keyMaterialType;
    }

    @Override
    protected Object[] values() {
        // Any code reading this array by index depends on this field order.
        return new Object[] {typeUrl, value, keyMaterialType};
    }
}
