package com.google.android.gms.internal.measurement;

/** A value with named properties. */
public interface ObjectValue extends ScriptValue {
    /** Sets a property. */
    void setProperty(String key, ScriptValue value);

    /** Reads a property; undefined when missing. */
    ScriptValue getProperty(String key);
}
