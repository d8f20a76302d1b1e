package com.google.android.gms.internal.measurement;

import app.core.Scope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * A script value. The defaults fit objects; each value class overrides what differs.
 */
public interface ScriptValue {
    /**
     * Shared instances that the code compares by identity, so these must be used rather than new
     * instances.
     */
    ScriptValue UNDEFINED = new UndefinedValue();
    ScriptValue NULL = new NullValue();
    /**
     * Reusable control signals. RETURN carries undefined as its value.
     */
    ScriptValue CONTINUE = new ControlValue("continue", UNDEFINED);
    ScriptValue BREAK = new ControlValue("break", UNDEFINED);
    ScriptValue RETURN = new ControlValue("return", UNDEFINED);
    ScriptValue TRUE = new BooleanValue(Boolean.TRUE);
    ScriptValue FALSE = new BooleanValue(Boolean.FALSE);

    /** The number value. */
    default Double toNumber() {
        // The default converts through text, so a plain object's "[object Object]" gives NaN.
        return new StringValue(toText()).toNumber();
    }

    /** The string value. */
    String toText();

    /** The truthiness. */
    default Boolean toBoolean() {
        // Objects are always truthy.
        return Boolean.TRUE;
    }

    /** The keys a for-in loop visits. */
    default Iterator keys() {
        // Values with no keys give an empty iterator, so a for-in over them visits nothing.
        return Collections.emptyIterator();
    }

    /** Calls the method name of this value with the given arguments. */
    default ScriptValue invoke(String name, Scope scope, ArrayList args) {
        throw new IllegalArgumentException(String.format("%s is not a function", name));
    }
}
