// Stand-in for the device's ad-services measurement API, which registers trigger URIs: it takes
// the URI and reports success, or the failure set in it, through the given executor.
package adservices;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public final class MeasurementManager {
    /** Hears the outcome of one registration. */
    public interface Receiver {
        void onResult();

        void onError(Throwable error);
    }

    /** What registrations fail with; null lets them succeed. */
    public Throwable failure;
    public final List<Uri> registered = new ArrayList<>();

    public void registerTrigger(Uri trigger, Executor executor, Receiver receiver) {
        Throwable error = failure;
        executor.execute(() -> {
            if (error != null) {
                receiver.onError(error);
            } else {
                registered.add(trigger);
                receiver.onResult();
            }
        });
    }
}
