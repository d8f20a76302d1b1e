package transport;

/** Where events go: the backend, optional extras for it, and their priority. */
public class TransportContext {
    public final String backendName;
    public final byte[] extras;
    public final priority.Priority priority;

    /**
     * The extras array is kept, not copied, so later writes to it show here.
     */
    public TransportContext(String backendName, byte[] extras, priority.Priority priority) {
        this.backendName = backendName;
        this.extras = extras;
        this.priority = priority;
    }
}
