package com.google.android.gms.internal.measurement;

import java.util.ArrayList;

/** A command evaluator: the commands it is registered for. */
public abstract class CommandEvaluator {
    /**
     * Filled by each subclass with the commands it registers for.
     */
    public final ArrayList commands = new ArrayList();

    /** Rejects a command this evaluator does not handle. */
    public void reject(String name) {
        // Always throws. The message shows the name after f4.ScriptUtils.lookup, not the raw name.
        throw new IllegalArgumentException(String.format("Command not supported: %s", f4.ScriptUtils.lookup(name)));
    }
}
