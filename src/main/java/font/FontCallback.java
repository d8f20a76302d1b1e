package font;

import android.graphics.Typeface;

/** Receives the outcome of a font load. */
public interface FontCallback {
    /**
     * Called with the loaded typeface once retrieval succeeds.
     */
    void onFontRetrieved(Typeface typeface);

    /**
     * Called instead when retrieval fails.
     */
    void onFontRetrievalFailed();
}
