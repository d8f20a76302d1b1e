package o3;

import com.google.crypto.tink.shaded.protobuf.b_2;
import com.google.crypto.tink.shaded.protobuf.k_2;
import com.google.crypto.tink.shaded.protobuf.y_2;

/** A key as a key manager hands it out: its type URL, the serialized key and its material type. */
public final class KeyData extends b_2 {
    public String typeUrl;
    public k_2 value;
    public KeyMaterialType keyMaterialType;

    private KeyData() {
    }

    public static y_2 newBuilder() {
        return new y_2(new KeyData());
    }

    public static void setTypeUrl(KeyData data, String typeUrl) {
        data.typeUrl = typeUrl;
    }

    public static void setValue(KeyData data, k_2 value) {
        data.value = value;
    }

    public static void setKeyMaterialType(KeyData data, KeyMaterialType keyMaterialType) {
        data.keyMaterialType = keyMaterialType;
    }

    @Override
    protected Object[] values() {
        return new Object[] {typeUrl, value, keyMaterialType};
    }
}
