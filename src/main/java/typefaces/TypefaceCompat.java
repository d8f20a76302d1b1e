package typefaces;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.Log;

import caching.MemoryCache;
import font.FontCallback;
import fonts.FontFamilyEntry;
import fonts.FontResources;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Builds Typefaces from font resources and caches them. */
public class TypefaceCompat {
    public static final MemoryCache typefaceCache = FontResources.CACHE;
    public static final TypefaceCompat IMPL = new TypefaceCompat();

    public static String cacheKey(Resources resources, int resourceId, String path, int cookie, int style) {
        // Package "app", path "p", cookie 0, id 5 and style 1 give "app-p-0-5-1"; all five parts
        // must match for a hit.
        return resources.getResourcePackageName(resourceId) + '-' + path + '-' + cookie + '-' + resourceId + '-' + style;
    }

    /**
     * Loads the font of the family that best fits the style, caches it under the family resource
     * and tells the callback.
     */
    public static Typeface createFromFamily(Context context, FontFamilyEntry family, Resources resources, int resourceId,
            String path, int cookie, int style, FontCallback callback) {
        // With no matching font the callback hears of a failure and nothing is cached.
        FontFamilyEntry.Font font = family.bestFit(style);
        Typeface typeface = font == null ? null : IMPL.createFromFontFile(context, resources, font.resourceId, path, style);
        if (typeface == null) {
            callback.onFontRetrievalFailed();
            return null;
        }
        // Cached under the family's resource id, not the chosen font's, so a later lookup by the
        // family finds it.
        typefaceCache.put(cacheKey(resources, resourceId, path, cookie, style), typeface);
        callback.onFontRetrieved(typeface);
        return typeface;
    }

    /**
     * Copies the font resource to a temporary file in the cache folder and loads it from there in
     * the given style; null when it cannot be read or loaded.
     */
    public Typeface createFromFontFile(Context context, Resources resources, int resourceId, String path, int style) {
        File file = null;
        try {
            // The "-font" ending keeps the prefix at least three characters, which createTempFile
            // requires even for a short entry name.
            file = File.createTempFile(resources.getResourceEntryName(resourceId) + "-font", null, context.getCacheDir());
            try (InputStream in = resources.openRawResource(resourceId); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            Typeface typeface = Typeface.createFromFile(file);
            // NORMAL returns the loaded face unchanged; any other style derives a styled face from
            // it.
            return style == Typeface.NORMAL ? typeface : Typeface.create(typeface, style);
        } catch (IOException | RuntimeException e) {
            Log.e("TypefaceCompat", "Failed to load font " + path, e);
            return null;
        } finally {
            // file is still null when createTempFile itself failed.
            if (file != null) {
                file.delete();
            }
        }
    }
}
