package g2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** Checks through PackageManager whether the services package is installed and new enough. */
public class ApiAvailabilityBase {
    public static final String SERVICES_PACKAGE = "com.google.android.gms";
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;

    /** SUCCESS, SERVICE_MISSING, or SERVICE_VERSION_UPDATE_REQUIRED when older than minVersion. */
    public int getAvailability(Context context, int minVersion) {
        PackageInfo info;
        try {
            // Flags 0 ask for the basic package info, which includes versionCode.
            info = context.getPackageManager().getPackageInfo(SERVICES_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed, or not visible to this app, counts as missing.
            return SERVICE_MISSING;
        }
        // versionCode 100 against minVersion 200 needs an update; an equal version passes.
        return info.versionCode < minVersion ? SERVICE_VERSION_UPDATE_REQUIRED : SUCCESS;
    }
}
