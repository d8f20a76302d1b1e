package com.google.crypto.tink.shaded.protobuf;

/** Serialized message bytes given literally. */
public final class LiteralByteString extends ByteString {
    public LiteralByteString(byte[] bytes) {
        super(bytes);
    }
}
