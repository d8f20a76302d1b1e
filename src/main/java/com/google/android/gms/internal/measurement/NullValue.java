/*
 * The script null: it reads as 0 as a number, "null" as text, and false as truthiness.
 */
package com.google.android.gms.internal.measurement;

/** The null value. */
public final class NullValue implements ScriptValue {
    @Override
    public Double toNumber() {
        return 0.0;
    }

    @Override
    public String toText() {
        return "null";
    }

    @Override
    public Boolean toBoolean() {
        return Boolean.FALSE;
    }
}
