package com.google.crypto.tink.shaded.protobuf;

import java.io.IOException;

/** Thrown when bytes do not hold a well-formed message. */
public class InvalidProtocolBufferException extends IOException {
    public InvalidProtocolBufferException(String message) {
        super(message);
    }
}
