package com.google.crypto.tink.shaded.protobuf;

/** Builds a message: o is the message being built, f() comes before each change, c() builds. */
public final class MessageBuilder {
    public Object o;
    private boolean built;

    public MessageBuilder(GeneratedMessageLite message) {
        this.o = message;
    }

    /** Once a message is built, later changes go to a copy, so the built one stays as it was. */
    public void f() {
        if (built) {
            o = ((GeneratedMessageLite) o).copy();
            built = false;
        }
    }

    public Object c() {
        built = true;
        return o;
    }
}
