package v2;

/** A named flag with a default value. */
public final class Flag {
    public final String name;
    private final Object defaultValue;

    public Flag(String name, Object defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    /** The override when there is one, else the default. */
    public Object get(Object override) {
        // Only null means no override; a false or zero override still wins.
        return override != null ? override : defaultValue;
    }
}
