package com.google.android.gms.internal.measurement;

/** The undefined value. */
public final class UndefinedValue implements ScriptValue {
    @Override
    public Double a() {
        return Double.NaN;
    }

    @Override
    public String e() {
        return "undefined";
    }

    @Override
    public Boolean f() {
        return Boolean.FALSE;
    }
}
