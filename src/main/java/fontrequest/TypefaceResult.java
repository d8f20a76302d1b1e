package fontrequest;

import android.graphics.Typeface;

/** Outcome of a font request: status 0 with the typeface, or a failure status. */
public final class TypefaceResult {
    /**
     * Read it only when status is 0.
     */
    public final Typeface typeface;
    public final int status;

    public TypefaceResult(Typeface typeface, int status) {
        this.typeface = typeface;
        this.status = status;
    }
}
