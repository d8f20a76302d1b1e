package com.google.android.gms.internal.measurement;

/** A value with named properties. */
public interface ObjectValue extends ScriptValue {
    /** Sets a property. */
    void j(String key, ScriptValue value);

    /** Reads a property; undefined when missing. */
    ScriptValue o(String key);
}
