package com.google.android.gms.internal.measurement;

/** A control value: "break", "continue" or "return" with the returned value. */
public final class f_2 implements n_2 {
    public final String o;
    public final n_2 p;

    public f_2(String type, n_2 value) {
        this.o = type;
        this.p = value;
    }

    @Override
    public String e() {
        return o;
    }
}
