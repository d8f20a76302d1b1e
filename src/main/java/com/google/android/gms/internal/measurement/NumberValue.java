/*
 * Wraps a Double as a script value with JavaScript-like text, truthiness and exact Double
 * equality.
 */
package com.google.android.gms.internal.measurement;

/** A number value. */
public final class NumberValue implements ScriptValue {
    private final Double value;

    public NumberValue(Double value) {
        this.value = value;
    }

    @Override
    public Double toNumber() {
        return value;
    }

    /** Whole numbers print without a fraction, as in JavaScript. */
    @Override
    public String toText() {
        double v = value;
        // Whole values below 1e21 print as integers, so 3.0 gives "3"; others use Double.toString,
        // so 0.5 gives "0.5", 1e21 "1.0E21".
        if (v == Math.rint(v) && Math.abs(v) < 1e21) {
            return java.math.BigDecimal.valueOf(v).toBigInteger().toString();
        }
        return value.toString();
    }

    @Override
    public Boolean toBoolean() {
        return value != 0 && !value.isNaN();
    }

    @Override
    public boolean equals(Object other) {
        // Double.equals counts NaN equal to NaN and 0.0 unequal to -0.0.
        return other instanceof NumberValue && value.equals(((NumberValue) other).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
