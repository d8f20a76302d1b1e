package fontrequest;

import android.graphics.Typeface;

import app.core.ConfigHelper;
import font.FontCallback;

/** Hands a retrieved typeface to the callback; the source and the kind are not needed for that. */
public final class FontRunnable implements Runnable {
    private final FontCallback callback;
    private final Typeface typeface;

    /**
     * source and kind are accepted but never stored.
     */
    public FontRunnable(ConfigHelper source, FontCallback callback, Typeface typeface, int kind) {
        this.callback = callback;
        this.typeface = typeface;
    }

    @Override
    public void run() {
        // Only success is reported; failures never pass through this runnable.
        callback.onFontRetrieved(typeface);
    }
}
