/*
 * Immutable holder of one install ID string, fixed at construction.
 */
package common;

public class InstallIds {
    public final String crashlyticsInstallId;

    public InstallIds(String crashlyticsInstallId) {
        this.crashlyticsInstallId = crashlyticsInstallId;
    }
}
