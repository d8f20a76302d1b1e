/*
 * Wraps a String as a script value with JavaScript-like number parsing, and truthiness where only
 * the empty string is false.
 */
package com.google.android.gms.internal.measurement;

import java.util.Iterator;

/** A string value. */
public final class StringValue implements ScriptValue {
    private final String value;

    public StringValue(String value) {
        this.value = value;
    }

    /** Blank text is 0, text that is not a number is NaN. */
    @Override
    public Double toNumber() {
        String text = value.trim();
        if (text.isEmpty()) {
            return 0.0;
        }
        try {
            // Accepts an optional sign, Infinity, digits with optional fraction or a leading-dot
            // fraction, and an exponent, so " 1.5e3 " gives 1500.0 while "0x10" or "1,5" give NaN.
            return text.matches("[+-]?(Infinity|(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?)")
                    ? Double.valueOf(text) : Double.NaN;
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    @Override
    public String toText() {
        return value;
    }

    @Override
    public Boolean toBoolean() {
        // Whitespace-only text is truthy even though it reads as the number 0.
        return !value.isEmpty();
    }

    @Override
    public Iterator keys() {
        return ArrayValue.indexes(value.length());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StringValue && value.equals(((StringValue) other).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
