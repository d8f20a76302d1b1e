/*
 * Static helpers for script commands. They check argument counts and look up a command, throwing
 * IllegalArgumentException with a formatted message. They also do JavaScript ToInt32 and ToUint32
 * conversion, strict equality and array-index tests. No state is kept, so the methods can be
 * called in any order, and each check throws rather than returning a flag.
 */
package f4;

import app.core.Scope;

import com.google.android.gms.internal.measurement.ArrayValue;
import com.google.android.gms.internal.measurement.BooleanValue;
import com.google.android.gms.internal.measurement.Command;
import com.google.android.gms.internal.measurement.NullValue;
import com.google.android.gms.internal.measurement.NumberValue;
import com.google.android.gms.internal.measurement.ScriptValue;
import com.google.android.gms.internal.measurement.StringValue;
import com.google.android.gms.internal.measurement.UndefinedValue;

import java.util.List;

/** Checks and number conversions shared by the script commands. */
public final class ScriptUtils {
    private ScriptUtils() {
    }

    public static void requireScope(Scope scope) {
        if (scope == null) {
            throw new NullPointerException("scope");
        }
    }

    /** The command whose id is the decimal number name. */
    public static Command lookup(String name) {
        // A linear scan that compares each id's decimal text with name, so "07" or a null name
        // matches no command.
        for (Command command : Command.values()) {
            if (String.valueOf(command.id).equals(name)) {
                return command;
            }
        }
        throw new IllegalArgumentException(String.format("Unsupported commandId %s", name));
    }

    public static void checkArgCount(String name, int count, List args) {
        // The count must be exact: one argument too many fails just as one too few does.
        if (args.size() != count) {
            throw new IllegalArgumentException(String.format("%s operation requires %s parameters found %s",
                    name, count, args.size()));
        }
    }

    public static void checkMinArgCount(String name, int count, List args) {
        if (args.size() < count) {
            throw new IllegalArgumentException(String.format("%s operation requires at least %s parameters found %s",
                    name, count, args.size()));
        }
    }

    /** JavaScript ToInt32: NaN and infinities are 0, others are truncated and wrapped. */
    public static int toInt32(Double value) {
        // Narrowing the unsigned 32-bit result wraps values from 2^31 upward to negatives, e.g.
        // 4294967295 becomes -1.
        return (int) toUint32(value);
    }

    /** JavaScript ToUint32. */
    public static long toUint32(Double value) {
        if (value.isNaN() || value.isInfinite()) {
            return 0;
        }
        // Truncates toward zero: -2.7 becomes -2 and 2.7 becomes 2.
        double whole = value < 0 ? Math.ceil(value) : Math.floor(value);
        // Java's % keeps the dividend's sign, so -1 stays -1 here, and the mask then yields its
        // low 32 bits, 4294967295. Likewise 4294967298 reduces to 2.
        return (long) (whole % 4294967296.0) & 0xffffffffL;
    }

    /** Strict equality: same type and value; objects only when they are the same one. */
    public static boolean valuesEqual(ScriptValue left, ScriptValue right) {
        // Values of different classes never match, so the number 1 and the string "1" are unequal.
        if (left.getClass() != right.getClass()) {
            return false;
        }
        if (left instanceof UndefinedValue || left instanceof NullValue) {
            return true;
        }
        if (left instanceof NumberValue) {
            // Compared as doubles, so NaN never equals itself while 0.0 equals -0.0.
            return left.toNumber().doubleValue() == right.toNumber().doubleValue();
        }
        return left instanceof StringValue || left instanceof BooleanValue ? left.equals(right) : left == right;
    }

    /** Whether the value is a non-negative whole number or text that is an array index. */
    public static boolean isIndex(ScriptValue value) {
        if (!(value instanceof NumberValue)) {
            return value instanceof StringValue && ArrayValue.index(value.toText()) >= 0;
        }
        double number = value.toNumber();
        // NaN fails the >= test, and infinity would pass the floor test, which is why it has its
        // own check. So 3.0 passes and 3.5 fails.
        return number >= 0 && number == Math.floor(number) && !Double.isInfinite(number);
    }
}
