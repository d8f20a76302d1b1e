package com.google.android.gms.internal.measurement;

import app.core.Scope;

import java.util.List;

/** A callable value. */
public abstract class CallableValue implements ScriptValue {
    /** Calls this with argument nodes that are evaluated in scope. */
    public abstract ScriptValue call(Scope scope, List args);

    @Override
    public Double toNumber() {
        // A function never converts to a number. It always gives NaN.
        return Double.NaN;
    }

    @Override
    public String toText() {
        return "function";
    }
}
