package app.core;

import com.google.android.gms.internal.measurement.ArrayValue;
import com.google.android.gms.internal.measurement.ControlValue;
import com.google.android.gms.internal.measurement.ScriptValue;

import java.util.HashMap;
import java.util.Map;

/**
 * A variable scope of a script, chained to its parent; statements evaluate through a command
 * table (a ConfigHelper of kind 22).
 */
public final class Scope {
    /** Names declared constant in this scope, mapped to TRUE. */
    public final Object constants = new HashMap<String, Boolean>();
    /**
     * Holds only this scope's own names; lookups walk the parents through owner.
     */
    private final Map<String, ScriptValue> values = new HashMap<>();
    private final ConfigHelper commands;
    /**
     * null for the root scope.
     */
    private final Scope parent;

    public Scope(ConfigHelper commands) {
        this(commands, null);
    }

    private Scope(ConfigHelper commands, Scope parent) {
        this.commands = commands;
        this.parent = parent;
    }

    public ScriptValue evaluate(ScriptValue statement) {
        return commands.evaluate(this, statement);
    }

    /** Runs statements in order up to the first control value, which it returns; else undefined. */
    public ScriptValue evaluateBlock(ArrayValue block) {
        for (ScriptValue statement : block) {
            ScriptValue result = evaluate(statement);
            // The first control value stops the block, and later statements do not run.
            if (result instanceof ControlValue) {
                return result;
            }
        }
        return ScriptValue.UNDEFINED;
    }

    /**
     * The child shares the command table; its declarations hide the same names in the parents.
     */
    public Scope newChild() {
        return new Scope(commands, this);
    }

    /** The nearest scope in the chain that has the name, or null. */
    private Scope owner(String name) {
        Scope scope = this;
        // Uses containsKey, so a name stored with a null value still counts as present.
        while (scope != null && !scope.values.containsKey(name)) {
            scope = scope.parent;
        }
        return scope;
    }

    /** The value of the name; undefined when no scope in the chain has it. */
    public ScriptValue get(String name) {
        Scope owner = owner(name);
        return owner == null ? ScriptValue.UNDEFINED : owner.values.get(name);
    }

    public boolean has(String name) {
        return owner(name) != null;
    }

    /** Updates the nearest scope that has the name, else defines it here; constants stay. */
    public void assign(String name, ScriptValue value) {
        Scope owner = owner(name);
        // Assigning an undeclared name defines it in this scope, not in the root.
        if (owner == null) {
            values.put(name, value);
        } else if (!((Map) owner.constants).containsKey(name)) {
            owner.values.put(name, value);
        }
    }

    public void declare(String name, ScriptValue value) {
        // Always writes this scope, hiding any parent value of the same name.
        values.put(name, value);
    }
}
