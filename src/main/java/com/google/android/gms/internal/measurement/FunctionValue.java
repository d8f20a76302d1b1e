package com.google.android.gms.internal.measurement;

import app.core.Scope;

import java.util.List;

/** A script function: parameters and body statements, closing over its defining scope. */
public final class FunctionValue extends CallableValue {
    public final String name;
    private final List<String> parameters;
    private final ArrayValue body;
    private final Scope closure;

    public FunctionValue(String name, List<String> parameters, ArrayValue body, Scope closure) {
        this.name = name;
        this.parameters = parameters;
        this.body = body;
        this.closure = closure;
    }

    /**
     * Evaluates every argument in order, binds each parameter to its argument (undefined when
     * missing) in a child of the closure and runs the body; the result is the returned value,
     * else undefined.
     */
    @Override
    public ScriptValue call(Scope scope, List args) {
        // A fresh child per call keeps the parameters of one call out of another call and out of
        // the closure.
        Scope local = closure.newChild();
        // Runs to the longer of the two lists, so extra arguments are still evaluated for their
        // side effects but bound to nothing.
        for (int i = 0; i < Math.max(parameters.size(), args.size()); i++) {
            // Arguments are evaluated in the caller's scope, not the function's.
            ScriptValue value = i < args.size() ? scope.evaluate((ScriptValue) args.get(i)) : UNDEFINED;
            if (i < parameters.size()) {
                local.declare(parameters.get(i), value);
            }
        }
        ScriptValue result = local.evaluateBlock(body);
        // A break or continue that escapes the body is dropped, and the call gives undefined.
        if (result instanceof ControlValue && "return".equals(((ControlValue) result).type)) {
            return ((ControlValue) result).value;
        }
        return UNDEFINED;
    }
}
