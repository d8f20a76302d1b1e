package workers;

public class Workers {
    /** Network requests run here. */
    public static final Worker NETWORK = new Worker("network-worker");
}
