package com.google.android.gms.internal.measurement;

/** A boolean value. */
public final class e_2 implements n_2 {
    private final Boolean value;

    public e_2(Boolean value) {
        this.value = value;
    }

    @Override
    public Double a() {
        return value ? 1.0 : 0.0;
    }

    @Override
    public String e() {
        return value.toString();
    }

    @Override
    public Boolean f() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof e_2 && value.equals(((e_2) other).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
