/*
 * Gives scripts the holder's current event as an object with five methods that read or write the
 * event's name, timestamp and parameters. Each call reads holder.event afresh, so later calls see
 * a new event put in the holder. Arguments are evaluated in the caller's scope only after
 * ScriptUtils.checkArgCount has seen them.
 */
package com.google.android.gms.internal.measurement;

import app.core.EventHolder;
import app.core.Scope;

import f4.ScriptUtils;

import java.util.ArrayList;

/**
 * The value a callback gets: its methods read and change the event the holder has at call time.
 */
public final class EventValue implements ScriptValue {
    private final EventHolder holder;

    public EventValue(EventHolder holder) {
        this.holder = holder;
    }

    @Override
    public String toText() {
        return "[object Object]";
    }

    /**
     * getEventName(), setEventName(name), getTimestamp(), getParamValue(key) and
     * setParamValue(key, value); setting undefined or null removes the parameter.
     */
    @Override
    public ScriptValue invoke(String name, Scope scope, ArrayList args) {
        // Read once per call, so every step of this call works on the same event.
        AnalyticsEvent event = holder.event;
        switch (name) {
            case "getEventName":
                ScriptUtils.checkArgCount(name, 0, args);
                return new StringValue(event.name);
            case "setEventName":
                ScriptUtils.checkArgCount(name, 1, args);
                event.name = scope.evaluate((ScriptValue) args.get(0)).toText();
                return UNDEFINED;
            case "getTimestamp":
                ScriptUtils.checkArgCount(name, 0, args);
                return new NumberValue((double) event.timestamp);
            case "getParamValue": {
                ScriptUtils.checkArgCount(name, 1, args);
                // The key is the argument's text, so the number 1 looks up "1"; a missing key
                // gives null and so, like any other stored type, undefined.
                Object value = event.params.get(scope.evaluate((ScriptValue) args.get(0)).toText());
                if (value instanceof String) {
                    return new StringValue((String) value);
                }
                if (value instanceof Number) {
                    return new NumberValue(((Number) value).doubleValue());
                }
                return value instanceof Boolean ? new BooleanValue((Boolean) value) : UNDEFINED;
            }
            case "setParamValue": {
                ScriptUtils.checkArgCount(name, 2, args);
                String key = scope.evaluate((ScriptValue) args.get(0)).toText();
                ScriptValue value = scope.evaluate((ScriptValue) args.get(1));
                if (value == UNDEFINED || value == NULL) {
                    event.params.remove(key);
                } else {
                    // Numbers are stored as Double, booleans as Boolean and anything else, objects
                    // included, as its text, so a PlainObject is stored as "[object Object]".
                    event.params.put(key, value instanceof NumberValue ? value.toNumber()
                            : value instanceof BooleanValue ? value.toBoolean() : value.toText());
                }
                return UNDEFINED;
            }
            default:
                // Any other name fails with "<name> is not a function".
                return ScriptValue.super.invoke(name, scope, args);
        }
    }
}
