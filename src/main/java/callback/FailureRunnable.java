/*
 * Logs the failure status as a warning under the tag FontRequest, then calls the callback's
 * onFontRetrievalFailed.
 */
package callback;

import android.util.Log;

import app.core.ConfigHelper;
import font.FontCallback;

/** Tells the callback that a font request failed, logging its status. */
public final class FailureRunnable implements Runnable {
    private final FontCallback callback;
    private final int status;

    /**
     * Only the callback and the status are stored.
     */
    public FailureRunnable(ConfigHelper source, FontCallback callback, int status) {
        this.callback = callback;
        this.status = status;
    }

    @Override
    public void run() {
        Log.w("FontRequest", "Font request failed with status " + status);
        callback.onFontRetrievalFailed();
    }
}
