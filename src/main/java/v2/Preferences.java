/*
 * Persists measurement preferences in SharedPreferences, one key per preference; setters write
 * through an editor with apply(), and getUriTimestamps reads back the JSON that BundlePref stores.
 */
package v2;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** The measurement service's preferences, persisted in SharedPreferences. */
public final class Preferences {
    public final BundlePref uriTimestamps = new BundlePref("uri_timestamps");
    public final BooleanPref inForeground = new BooleanPref("in_foreground");
    private final SharedPreferences store;

    public Preferences(SharedPreferences store) {
        this.store = store;
    }

    /** The registered trigger URIs' timestamps by source, as stored in uriTimestamps. */
    public SparseArray<Long> getUriTimestamps() {
        SparseArray<Long> timestamps = new SparseArray<>();
        try {
            // A missing key reads as "{}", which has neither array, so the result is empty.
            JSONObject bundle = new JSONObject(store.getString(uriTimestamps.key, "{}"));
            JSONArray sources = bundle.optJSONArray("uriSources");
            JSONArray times = bundle.optJSONArray("uriTimestamps");
            // Sources and times are paired by index; a repeated source keeps its later timestamp,
            // since put replaces the earlier one.
            for (int i = 0; sources != null && i < sources.length(); i++) {
                timestamps.put(sources.getInt(i), times.getLong(i));
            }
        } catch (JSONException e) {
            // An unreadable value holds no timestamps.
        }
        // If parsing fails part way, the pairs put before the failure are still returned.
        return timestamps;
    }

    /** A Bundle of arrays, stored as JSON. */
    public final class BundlePref {
        private final String key;

        BundlePref(String key) {
            this.key = key;
        }

        public void set(Bundle bundle) {
            Map<String, Object> values = new HashMap<>();
            for (String name : bundle.keySet()) {
                values.put(name, bundle.get(name));
            }
            // Each Bundle entry becomes a JSON member under its own name; apply() writes
            // asynchronously and returns at once.
            store.edit().putString(key, new JSONObject(values).toString()).apply();
        }
    }

    public final class BooleanPref {
        private final String key;

        BooleanPref(String key) {
            this.key = key;
        }

        public void set(boolean value) {
            store.edit().putBoolean(key, value).apply();
        }
    }
}
