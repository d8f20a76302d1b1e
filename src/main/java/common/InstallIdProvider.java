package common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Gives the installation ID, a random UUID made on first use and kept in shared preferences so it
 * stays the same for the life of the installation.
 */
public class InstallIdProvider {
    private final Context context;

    public InstallIdProvider(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that two first calls on this instance cannot make two different IDs.
     */
    public synchronized InstallIds getInstallIds() {
        SharedPreferences prefs = context.getSharedPreferences("install_ids", Context.MODE_PRIVATE);
        String id = prefs.getString("install_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply() updates the in-memory preferences at once and writes to disk later, so the
            // next call reads this same ID.
            prefs.edit().putString("install_id", id).apply();
        }
        return new InstallIds(id);
    }
}
