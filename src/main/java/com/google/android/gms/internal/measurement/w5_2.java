package com.google.android.gms.internal.measurement;

import app.core.EventHolder;
import app.core.Scope;

import f4.ScriptUtils;

import java.util.ArrayList;

/**
 * The value a callback gets: its methods read and change the event the holder has at call time.
 */
public final class w5_2 implements n_2 {
    private final EventHolder holder;

    public w5_2(EventHolder holder) {
        this.holder = holder;
    }

    @Override
    public String e() {
        return "[object Object]";
    }

    /**
     * getEventName(), setEventName(name), getTimestamp(), getParamValue(key) and
     * setParamValue(key, value); setting undefined or null removes the parameter.
     */
    @Override
    public n_2 g(String name, Scope scope, ArrayList args) {
        b_2 event = holder.event;
        switch (name) {
            case "getEventName":
                ScriptUtils.checkArgCount(name, 0, args);
                return new q_2(event.name);
            case "setEventName":
                ScriptUtils.checkArgCount(name, 1, args);
                event.name = scope.evaluate((n_2) args.get(0)).e();
                return c;
            case "getTimestamp":
                ScriptUtils.checkArgCount(name, 0, args);
                return new g_2((double) event.timestamp);
            case "getParamValue": {
                ScriptUtils.checkArgCount(name, 1, args);
                Object value = event.params.get(scope.evaluate((n_2) args.get(0)).e());
                if (value instanceof String) {
                    return new q_2((String) value);
                }
                if (value instanceof Number) {
                    return new g_2(((Number) value).doubleValue());
                }
                return value instanceof Boolean ? new e_2((Boolean) value) : c;
            }
            case "setParamValue": {
                ScriptUtils.checkArgCount(name, 2, args);
                String key = scope.evaluate((n_2) args.get(0)).e();
                n_2 value = scope.evaluate((n_2) args.get(1));
                if (value == c || value == d) {
                    event.params.remove(key);
                } else {
                    event.params.put(key, value instanceof g_2 ? value.a()
                            : value instanceof e_2 ? value.f() : value.e());
                }
                return c;
            }
            default:
                return n_2.super.g(name, scope, args);
        }
    }
}
