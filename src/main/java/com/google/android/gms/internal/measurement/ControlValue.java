package com.google.android.gms.internal.measurement;

/** A control value: "break", "continue" or "return" with the returned value. */
public final class ControlValue implements ScriptValue {
    public final String o;
    public final ScriptValue p;

    public ControlValue(String type, ScriptValue value) {
        this.o = type;
        this.p = value;
    }

    @Override
    public String toText() {
        return o;
    }
}
