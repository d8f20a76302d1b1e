package common;

import android.content.Context;

/**
 * Resource lookups by name rather than by generated ID.
 */
public class ResourceUtils {
    /** Returns the ID of the named resource of the app's own package, or 0 when it is not defined. */
    public static int getResourceIdentifier(Context context, String name, String type) {
        // Looks only in the app's own package, never among framework resources.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
