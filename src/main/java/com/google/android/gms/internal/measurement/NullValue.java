package com.google.android.gms.internal.measurement;

/** The null value. */
public final class NullValue implements ScriptValue {
    @Override
    public Double a() {
        return 0.0;
    }

    @Override
    public String e() {
        return "null";
    }

    @Override
    public Boolean f() {
        return Boolean.FALSE;
    }
}
