/*
 * Immutable value carrying what the settings fetch needs; the constructor only assigns and checks
 * nothing, so null strings pass straight through.
 */
package settings;

/**
 * What the settings fetch sends: the app and device values become headers, the build values and
 * instance ID become query pairs.
 */
public class SettingsRequest {
    public final String googleAppId;
    public final String deviceModel;
    public final String osBuildVersion;
    public final String osDisplayVersion;
    /**
     * The provider object itself is stored, not an ID read from it.
     */
    public final common.InstallIdProvider installIdProvider;
    public final String buildVersion;
    public final String displayVersion;
    public final int source;
    public final String instanceId;

    /**
     * Parameters follow the field order; many adjacent ones are Strings, so two swapped in a call
     * still compile.
     */
    public SettingsRequest(String googleAppId, String deviceModel, String osBuildVersion, String osDisplayVersion,
            common.InstallIdProvider installIdProvider, String buildVersion, String displayVersion, int source,
            String instanceId) {
        this.googleAppId = googleAppId;
        this.deviceModel = deviceModel;
        this.osBuildVersion = osBuildVersion;
        this.osDisplayVersion = osDisplayVersion;
        this.installIdProvider = installIdProvider;
        this.buildVersion = buildVersion;
        this.displayVersion = displayVersion;
        this.source = source;
        this.instanceId = instanceId;
    }
}
