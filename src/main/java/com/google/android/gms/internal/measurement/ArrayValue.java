/*
 * Holds script values in a list that reads out-of-range positions as undefined and fills with
 * undefined when written past its end. As properties, numeric keys map to indexes and "length"
 * maps to the size. keys yields the indexes as string values, iteration yields the elements, and
 * toText joins the elements with commas.
 */
package com.google.android.gms.internal.measurement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringJoiner;
import java.util.stream.IntStream;

/** An array value; for-of visits its elements and for-in its indexes. */
public final class ArrayValue implements ObjectValue, Iterable<ScriptValue> {
    private final ArrayList<ScriptValue> items;

    public ArrayValue() {
        this.items = new ArrayList<>();
    }

    public ArrayValue(List<ScriptValue> items) {
        // Copies the list, so later changes to the caller's list do not reach this array.
        this.items = new ArrayList<>(items);
    }

    static Iterator indexes(int count) {
        // For example, a count of 3 yields the string values "0", "1" and "2".
        return IntStream.range(0, count).mapToObj(i -> (ScriptValue) new StringValue(String.valueOf(i))).iterator();
    }

    public int size() {
        return items.size();
    }

    public ScriptValue get(int index) {
        // Negative and past-the-end indexes give undefined instead of throwing.
        return index >= 0 && index < items.size() ? items.get(index) : UNDEFINED;
    }

    /** Sets an element; the gap up to a far index is filled with undefined. */
    public void set(int index, ScriptValue value) {
        // For example, set(3, v) on a size-1 array adds undefined at 1, 2 and 3, then replaces
        // index 3 with v.
        while (items.size() <= index) {
            items.add(UNDEFINED);
        }
        items.set(index, value);
    }

    public List elements() {
        return items;
    }

    /** The array index a property key names, or -1. */
    public static int index(String key) {
        try {
            int index = Integer.parseInt(key);
            // The round-trip check accepts only plain decimal forms: "01" and "+1" parse to 1 but
            // do not match "1", and "-1" is negative, so all three give -1.
            return index >= 0 && key.equals(String.valueOf(index)) ? index : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public void setProperty(String key, ScriptValue value) {
        // Keys that are not indexes, including "length", are ignored on write.
        if (index(key) >= 0) {
            set(index(key), value);
        }
    }

    @Override
    public ScriptValue getProperty(String key) {
        // "length" returns the size as a number; any other key that is not an index maps to -1,
        // which get returns as undefined.
        return "length".equals(key) ? new NumberValue((double) items.size()) : get(index(key));
    }

    /** Elements joined by commas, undefined and null as empty text. */
    @Override
    public String toText() {
        StringJoiner text = new StringJoiner(",");
        for (ScriptValue item : items) {
            // An undefined element between two others therefore leaves two commas side by side.
            text.add(item == UNDEFINED || item == NULL ? "" : item.toText());
        }
        return text.toString();
    }

    @Override
    public Iterator keys() {
        return indexes(items.size());
    }

    @Override
    public Iterator<ScriptValue> iterator() {
        // The size is read again at each step, so elements added during iteration are also
        // visited.
        return IntStream.iterate(0, i -> i < items.size(), i -> i + 1).mapToObj(items::get).iterator();
    }
}
