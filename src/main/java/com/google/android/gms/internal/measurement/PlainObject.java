/*
 * A script object over an insertion-ordered map: missing keys read as undefined, for-in visits
 * keys in insertion order as strings, and invoking a name runs the function stored there.
 */
package com.google.android.gms.internal.measurement;

import app.core.Scope;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** A plain object: properties in insertion order. */
public final class PlainObject implements ObjectValue {
    private final Map<String, ScriptValue> properties = new LinkedHashMap<>();

    @Override
    public void setProperty(String key, ScriptValue value) {
        properties.put(key, value);
    }

    @Override
    public ScriptValue getProperty(String key) {
        ScriptValue value = properties.get(key);
        return value == null ? UNDEFINED : value;
    }

    @Override
    public String toText() {
        return "[object Object]";
    }

    @Override
    public Iterator keys() {
        // Keys are copied first, so a loop body that adds or removes properties does not disturb
        // the iteration.
        return new ArrayList<>(properties.keySet()).stream().map(StringValue::new).iterator();
    }

    /** Calls the function stored in property name. */
    @Override
    public ScriptValue invoke(String name, Scope scope, ArrayList args) {
        ScriptValue function = getProperty(name);
        // A missing or non-callable property falls through to the default "is not a function"
        // error.
        if (!(function instanceof CallableValue)) {
            return ObjectValue.super.invoke(name, scope, args);
        }
        return ((CallableValue) function).call(scope, args);
    }
}
