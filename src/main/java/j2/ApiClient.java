package j2;

/** A client of the services API, needing at least the given services version. */
public class ApiClient {
    private final int minVersion;

    public ApiClient(int minVersion) {
        // A services version below this one is not enough for the client.
        this.minVersion = minVersion;
    }

    public int getMinVersion() {
        return minVersion;
    }
}
