package com.google.android.gms.internal.measurement;

import app.core.Scope;

import java.util.Map;

/** Binds a loop variable: mode 0 a constant and 1 a variable of each pass, 2 plain assignment. */
public final class LoopBinding {
    private final Scope scope;
    private final String name;
    private final int mode;

    public LoopBinding(Scope scope, String name, int mode) {
        this.scope = scope;
        this.name = name;
        this.mode = mode;
    }

    /** Binds the value and returns the scope the loop body runs in. */
    public Scope bind(ScriptValue value) {
        if (mode == 2) {
            // Mode 2 reuses the outer scope, so the last value stays visible after the loop.
            scope.assign(name, value);
            return scope;
        }
        // Modes 0 and 1 get a fresh scope per pass, so each pass has its own binding. Any mode
        // other than 0 and 2 behaves as mode 1.
        Scope pass = scope.newChild();
        pass.declare(name, value);
        // The name is marked constant in this pass scope only.
        if (mode == 0) {
            ((Map) pass.constants).put(name, Boolean.TRUE);
        }
        return pass;
    }
}
