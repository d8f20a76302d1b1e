package com.google.crypto.tink.shaded.protobuf;

import java.io.IOException;

/** A message that writes itself in protobuf wire format. */
public interface MessageLite {
    /** The serialized size in bytes; the argument is not used. */
    int getSerializedSize(Object unused);

    /**
     * Failures while writing to out, such as running out of space, surface as IOException.
     */
    void writeTo(CodedOutputStream out) throws IOException;

    /** Error text for a serialization to the given kind of target that failed. */
    String getSerializingExceptionMessage(String target);
}
