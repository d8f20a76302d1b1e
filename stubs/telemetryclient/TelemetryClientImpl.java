// Stand-in for the Google Play services host that receives telemetry: it logs what it is given,
// keeps it in a list and completes the task at once.
package telemetryclient;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import tasks.Task;
import telemetry.TelemetryClient;
import telemetry.TelemetryData;
import telemetry.TelemetryOptions;

public class TelemetryClientImpl implements TelemetryClient {
    public final List<TelemetryData> logged = new ArrayList<>();
    private final TelemetryOptions options;

    public TelemetryClientImpl(Context context, TelemetryOptions options) {
        this.options = options;
    }

    @Override
    public Task log(TelemetryData data) {
        Log.i("Telemetry", options.api + ": " + data.invocations.size() + " invocation(s)");
        logged.add(data);
        Task task = new Task();
        task.complete();
        return task;
    }
}
