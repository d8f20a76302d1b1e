package com.google.android.gms.internal.measurement;

import java.util.ArrayList;
import java.util.Arrays;

/** A call node: the decimal id of a command (or a function name) and the argument nodes. */
public final class CallNode implements ScriptValue {
    public final String name;
    /**
     * A mutable copy of the given arguments, so adding to it leaves the caller's array unchanged.
     */
    public final ArrayList args;

    public CallNode(String name, ScriptValue... args) {
        this.name = name;
        this.args = new ArrayList<>(Arrays.asList(args));
    }

    @Override
    public String toText() {
        return name;
    }
}
