package com.google.android.gms.internal.measurement;

/** A control value: "break", "continue" or "return" with the returned value. */
public final class ControlValue implements ScriptValue {
    /**
     * One of "break", "continue" or "return". The value matters only for return.
     */
    public final String type;
    public final ScriptValue value;

    public ControlValue(String type, ScriptValue value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public String toText() {
        return type;
    }
}
