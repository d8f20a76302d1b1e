package com.google.android.gms.internal.measurement;

/** A number value. */
public final class g_2 implements n_2 {
    private final Double value;

    public g_2(Double value) {
        this.value = value;
    }

    @Override
    public Double a() {
        return value;
    }

    /** Whole numbers print without a fraction, as in JavaScript. */
    @Override
    public String e() {
        double v = value;
        if (v == Math.rint(v) && Math.abs(v) < 1e21) {
            return java.math.BigDecimal.valueOf(v).toBigInteger().toString();
        }
        return value.toString();
    }

    @Override
    public Boolean f() {
        return value != 0 && !value.isNaN();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof g_2 && value.equals(((g_2) other).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
