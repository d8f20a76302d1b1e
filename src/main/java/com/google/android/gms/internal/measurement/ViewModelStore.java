/*
 * Keeps view models in a map by key; get returns null for an unknown key and put replaces any
 * earlier model.
 */
package com.google.android.gms.internal.measurement;

import androidx.lifecycle.ViewModel;

import java.util.HashMap;

/** Stores view models by key. */
public final class ViewModelStore {
    private final HashMap<String, ViewModel> models = new HashMap<>();

    public ViewModel get(String key) {
        return models.get(key);
    }

    public void put(String key, ViewModel model) {
        models.put(key, model);
    }
}
