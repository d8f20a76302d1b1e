package viewmodel;

/** Creation extras with no values. */
public final class EmptyExtras extends CreationExtras {
    public static final EmptyExtras INSTANCE = new EmptyExtras();

    /**
     * Private, so INSTANCE is the only instance.
     */
    private EmptyExtras() {
    }
}
