package f4;

import app.core.Scope;

import com.google.android.gms.internal.measurement.d_2;
import com.google.android.gms.internal.measurement.e_2;
import com.google.android.gms.internal.measurement.g_2;
import com.google.android.gms.internal.measurement.l_2;
import com.google.android.gms.internal.measurement.n_2;
import com.google.android.gms.internal.measurement.q_2;
import com.google.android.gms.internal.measurement.r_2;
import com.google.android.gms.internal.measurement.w_2;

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
    public static w_2 lookup(String name) {
        for (w_2 command : w_2.values()) {
            if (String.valueOf(command.n).equals(name)) {
                return command;
            }
        }
        throw new IllegalArgumentException(String.format("Unsupported commandId %s", name));
    }

    public static void checkArgCount(String name, int count, List args) {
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
        return (int) toUint32(value);
    }

    /** JavaScript ToUint32. */
    public static long toUint32(Double value) {
        if (value.isNaN() || value.isInfinite()) {
            return 0;
        }
        double whole = value < 0 ? Math.ceil(value) : Math.floor(value);
        return (long) (whole % 4294967296.0) & 0xffffffffL;
    }

    /** Strict equality: same type and value; objects only when they are the same one. */
    public static boolean valuesEqual(n_2 left, n_2 right) {
        if (left.getClass() != right.getClass()) {
            return false;
        }
        if (left instanceof r_2 || left instanceof l_2) {
            return true;
        }
        if (left instanceof g_2) {
            return left.a().doubleValue() == right.a().doubleValue();
        }
        return left instanceof q_2 || left instanceof e_2 ? left.equals(right) : left == right;
    }

    /** Whether the value is a non-negative whole number or text that is an array index. */
    public static boolean isIndex(n_2 value) {
        if (!(value instanceof g_2)) {
            return value instanceof q_2 && d_2.index(value.e()) >= 0;
        }
        double number = value.a();
        return number >= 0 && number == Math.floor(number) && !Double.isInfinite(number);
    }
}
