package analytics;

/** Names the app that a service task works for. */
public class AppMetadata {
    /**
     * The package name when the metadata is built by ServiceConnector.createAppMetadata.
     */
    public final String appId;

    public AppMetadata(String appId) {
        this.appId = appId;
    }
}
