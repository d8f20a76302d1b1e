/*
 * Static helpers built on Java string concatenation, so a null String or StringBuilder is written
 * as "null".
 */
package text;

/** String joining helpers. */
public final class Strings {
    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concatInt(String text, int value) {
        return text + value;
    }

    public static String concatBuilder(String text, StringBuilder builder) {
        return text + builder;
    }

    /**
     * Example: ("x=", 5, ";") gives a builder holding "x=5;".
     */
    public static StringBuilder startBuilder(String prefix, int value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }
}
