package com.google.crypto.tink.shaded.protobuf;

/** Builds a message: instance is the message being built, copyOnWrite() comes before each change, build() builds. */
public final class MessageBuilder {
    public Object instance;
    private boolean built;

    public MessageBuilder(GeneratedMessageLite message) {
        this.instance = message;
    }

    /** Once a message is built, later changes go to a copy, so the built one stays as it was. */
    public void copyOnWrite() {
        // Only the first change after build() makes a copy. Later changes go straight to that
        // copy.
        if (built) {
            instance = ((GeneratedMessageLite) instance).copy();
            built = false;
        }
    }

    public Object build() {
        // The instance is returned as is. The next copyOnWrite moves the builder off it.
        built = true;
        return instance;
    }
}
