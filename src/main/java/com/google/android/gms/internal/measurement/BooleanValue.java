/*
 * Wraps a Boolean as a script value: it reads as 1.0 or 0.0 as a number, "true" or "false" as
 * text, and itself as truthiness.
 */
package com.google.android.gms.internal.measurement;

/** A boolean value. */
public final class BooleanValue implements ScriptValue {
    private final Boolean value;

    public BooleanValue(Boolean value) {
        this.value = value;
    }

    @Override
    public Double toNumber() {
        return value ? 1.0 : 0.0;
    }

    @Override
    public String toText() {
        return value.toString();
    }

    @Override
    public Boolean toBoolean() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        // Equal only to another BooleanValue, so true never equals the number 1 by this check.
        return other instanceof BooleanValue && value.equals(((BooleanValue) other).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
