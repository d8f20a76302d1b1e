/*
 * Keeps an Android Context, stored in a field typed as a plain Object.
 */
package aead;

import android.content.Context;

public class ContextHolder {
    public final Object context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
