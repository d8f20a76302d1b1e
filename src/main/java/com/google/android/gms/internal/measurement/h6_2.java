package com.google.android.gms.internal.measurement;

import androidx.lifecycle.h0_2;

import java.util.HashMap;

/** Stores view models by key. */
public final class h6_2 {
    private final HashMap<String, h0_2> models = new HashMap<>();

    public h0_2 get(String key) {
        return models.get(key);
    }

    public void put(String key, h0_2 model) {
        models.put(key, model);
    }
}
