package compat;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Resource lookups through a Context, so theme references are resolved. */
public final class ResourceCompat {
    /**
     * Not meant to be instantiated; holds static lookups only.
     */
    private ResourceCompat() {
    }

    /**
     * A Context lookup rather than a Resources one, so the context's theme applies.
     */
    public static Drawable getDrawable(Context context, int resourceId) {
        return context.getDrawable(resourceId);
    }
}
