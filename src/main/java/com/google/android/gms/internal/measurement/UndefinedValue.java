/*
 * The script undefined: NaN as a number, "undefined" as text, and false as truthiness, unlike
 * null's 0.
 */
package com.google.android.gms.internal.measurement;

/** The undefined value. */
public final class UndefinedValue implements ScriptValue {
    @Override
    public Double toNumber() {
        return Double.NaN;
    }

    @Override
    public String toText() {
        return "undefined";
    }

    @Override
    public Boolean toBoolean() {
        return Boolean.FALSE;
    }
}
