package com.google.android.gms.internal.measurement;

import app.core.Scope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * A script value. The defaults fit objects; each value class overrides what differs.
 */
public interface ScriptValue {
    ScriptValue c = new UndefinedValue();
    ScriptValue d = new NullValue();
    ScriptValue e = new ControlValue("continue", c);
    ScriptValue f = new ControlValue("break", c);
    ScriptValue g = new ControlValue("return", c);
    ScriptValue h = new BooleanValue(Boolean.TRUE);
    ScriptValue i = new BooleanValue(Boolean.FALSE);

    /** The number value. */
    default Double a() {
        return new StringValue(e()).a();
    }

    /** The string value. */
    String e();

    /** The truthiness. */
    default Boolean f() {
        return Boolean.TRUE;
    }

    /** The keys a for-in loop visits. */
    default Iterator h() {
        return Collections.emptyIterator();
    }

    /** Calls the method name of this value with the given arguments. */
    default ScriptValue g(String name, Scope scope, ArrayList args) {
        throw new IllegalArgumentException(String.format("%s is not a function", name));
    }
}
