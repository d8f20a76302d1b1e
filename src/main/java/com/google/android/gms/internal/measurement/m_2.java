package com.google.android.gms.internal.measurement;

import app.core.Scope;

import java.util.List;

/** A script function: parameters and body statements, closing over its defining scope. */
public final class m_2 extends h_2 {
    public final String n;
    private final List<String> parameters;
    private final d_2 body;
    private final Scope closure;

    public m_2(String name, List<String> parameters, d_2 body, Scope closure) {
        this.n = name;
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
    public n_2 c(Scope scope, List args) {
        Scope local = closure.newChild();
        for (int i = 0; i < Math.max(parameters.size(), args.size()); i++) {
            n_2 value = i < args.size() ? scope.evaluate((n_2) args.get(i)) : c;
            if (i < parameters.size()) {
                local.declare(parameters.get(i), value);
            }
        }
        n_2 result = local.evaluateBlock(body);
        if (result instanceof f_2 && "return".equals(((f_2) result).o)) {
            return ((f_2) result).p;
        }
        return c;
    }
}
