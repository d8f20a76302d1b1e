package com.google.android.gms.internal.measurement;

import app.core.Scope;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** A plain object: properties in insertion order. */
public final class k_2 implements j_2 {
    private final Map<String, n_2> properties = new LinkedHashMap<>();

    @Override
    public void j(String key, n_2 value) {
        properties.put(key, value);
    }

    @Override
    public n_2 o(String key) {
        n_2 value = properties.get(key);
        return value == null ? c : value;
    }

    @Override
    public String e() {
        return "[object Object]";
    }

    @Override
    public Iterator h() {
        return new ArrayList<>(properties.keySet()).stream().map(q_2::new).iterator();
    }

    /** Calls the function stored in property name. */
    @Override
    public n_2 g(String name, Scope scope, ArrayList args) {
        n_2 function = o(name);
        if (!(function instanceof h_2)) {
            return j_2.super.g(name, scope, args);
        }
        return ((h_2) function).c(scope, args);
    }
}
