package com.google.android.gms.internal.measurement;

import java.util.ArrayList;
import java.util.Arrays;

/** A call node: the decimal id of a command (or a function name) and the argument nodes. */
public final class CallNode implements ScriptValue {
    public final String n;
    public final ArrayList o;

    public CallNode(String name, ScriptValue... args) {
        this.n = name;
        this.o = new ArrayList<>(Arrays.asList(args));
    }

    @Override
    public String toText() {
        return n;
    }
}
