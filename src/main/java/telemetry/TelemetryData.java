package telemetry;

import java.util.List;

/** One telemetry record: a batch number and the method invocations it reports. */
public class TelemetryData {
    public final int batch;
    public final List<MethodInvocation> invocations;

    /**
     * The list is kept, not copied, so later changes to it show here.
     */
    public TelemetryData(int batch, List<MethodInvocation> invocations) {
        this.batch = batch;
        this.invocations = invocations;
    }
}
