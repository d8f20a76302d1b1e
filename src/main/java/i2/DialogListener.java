package i2;

import android.app.AlertDialog;

/** Receives a dialog that was made for it. */
public interface DialogListener {
    /**
     * Called with the dialog built for this listener.
     */
    void onDialogCreated(AlertDialog dialog);
}
