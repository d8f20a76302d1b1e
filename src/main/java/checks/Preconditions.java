/*
 * Throws a NullPointerException that names the parameter when a value required to be non-null is
 * null.
 */
package checks;

/** Parameter null checks. */
public final class Preconditions {
    private Preconditions() {
    }

    public static void checkNotNullParameter(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }
}
