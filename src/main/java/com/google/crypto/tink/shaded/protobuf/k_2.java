package com.google.crypto.tink.shaded.protobuf;

/** Serialized message bytes given literally. */
public final class k_2 extends l_2 {
    public k_2(byte[] bytes) {
        super(bytes);
    }
}
