package com.google.crypto.tink.shaded.protobuf;

/** Builds a message: o is the message being built, f() comes before each change, c() builds. */
public final class y_2 {
    public Object o;
    private boolean built;

    public y_2(b_2 message) {
        this.o = message;
    }

    /** Once a message is built, later changes go to a copy, so the built one stays as it was. */
    public void f() {
        if (built) {
            o = ((b_2) o).copy();
            built = false;
        }
    }

    public Object c() {
        built = true;
        return o;
    }
}
