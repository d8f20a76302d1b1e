package com.google.android.gms.internal.measurement;

import java.util.ArrayList;
import java.util.Arrays;

/** A call node: the decimal id of a command (or a function name) and the argument nodes. */
public final class o_2 implements n_2 {
    public final String n;
    public final ArrayList o;

    public o_2(String name, n_2... args) {
        this.n = name;
        this.o = new ArrayList<>(Arrays.asList(args));
    }

    @Override
    public String e() {
        return n;
    }
}
