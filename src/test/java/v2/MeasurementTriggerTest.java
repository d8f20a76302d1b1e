/*
 * Tests how trigger URIs queued in TriggerRegistrar are registered with the stub
 * MeasurementManager one at a time, and how their per-source timestamps persist in the service's
 * preferences. Results arrive on the main looper, so tests advance Robolectric's clock to run
 * callbacks, retries and timeouts. The tests also cover retry back-off, how classified errors are
 * handled when the flag is on, and how ForegroundTracker's end and timeout drive retries.
 */
package v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.util.SparseArray;

import adservices.MeasurementManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MeasurementTriggerTest {
    /**
     * A checked failure type whose outcome, per the classification test, leaves the URI at the
     * head of the queue with no further retry scheduled.
     */
    static class ServiceUnavailableException extends Exception {
        ServiceUnavailableException(String message) {
            super(message);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final MeasurementManager api = new MeasurementManager();
    private MeasurementService service;
    private TriggerRegistrar registrar;

    @Before
    public void setUp() {
        service = new MeasurementService(app, api);
        registrar = service.triggers;
    }

    private TriggerUri add(int source, long timestamp) {
        // The path carries the source number, so each source gets its own URI.
        TriggerUri uri = new TriggerUri(Uri.parse("https://localhost/t" + source), source, timestamp);
        registrar.getPending().add(uri);
        return uri;
    }

    private static void idleMillis(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Registers the next URI with the API failing once with the given error. */
    private void failWith(Throwable error) {
        // The stub reads the failure when registerTrigger is called, so clearing it right after
        // affects only this attempt. Idling then delivers the error.
        api.failure = error;
        registrar.registerNext();
        api.failure = null;
        idleMillis(0);
    }

    @Test
    public void registersPendingUrisOneAtATime() throws Exception {
        TriggerUri first = add(1, 100L);
        TriggerUri second = add(2, 200L);
        registrar.registerNext();
        // While the first registration is in flight this call does nothing, so one URI stays
        // queued. After idling, each success moves on to the next URI.
        registrar.registerNext();
        assertEquals(1, registrar.getPending().size());
        idleMillis(0);
        assertEquals(2, api.registered.size());
        assertSame(first.uri, api.registered.get(0));
        assertSame(second.uri, api.registered.get(1));
        assertFalse(registrar.registering);
        // Timestamps are keyed by source number.
        assertEquals(200L, (long) service.prefs.getUriTimestamps().get(2));

        IllegalStateException[] caught = new IllegalStateException[1];
        Thread other = new Thread(() -> {
            try {
                registrar.registerNext();
            } catch (IllegalStateException e) {
                caught[0] = e;
            }
        });
        other.start();
        other.join();
        // registerNext rejects calls from any thread but the main one.
        assertEquals("Call expected from worker thread", caught[0].getMessage());
    }

    @Test
    public void recordedTimestampsPersistForANewService() {
        add(1, 100L);
        // A later URI from the same source overwrites that source's timestamp, 100 with 150.
        add(1, 150L);
        add(3, 300L);
        registrar.registerNext();
        idleMillis(0);
        // A new service reads what the first one wrote to preferences.
        MeasurementService later = new MeasurementService(app, new MeasurementManager());
        SparseArray<Long> read = later.prefs.getUriTimestamps();
        assertEquals(2, read.size());
        assertEquals(150L, (long) read.get(1));
        assertEquals(300L, (long) read.get(3));
    }

    @Test
    public void retriedUriStaysBeforeNewerOnes() {
        TriggerUri older = add(1, 100L);
        add(1, 150L);
        failWith(new RuntimeException("down"));
        // The failed URI is retried after 1 s, ahead of the newer URI from the same source.
        idleMillis(1000);
        assertSame(older.uri, api.registered.get(0));
        assertEquals(150L, (long) service.prefs.getUriTimestamps().get(1));
    }

    @Test
    public void backOffDoublesUntilPastTheMaximumThenStops() {
        add(1, 100L);
        failWith(new RuntimeException("down"));
        // Every retry fails while this stays set.
        api.failure = new RuntimeException("down");
        for (int delay = 1; delay <= 32; delay *= 2) {
            // retryDelay already holds the next delay: after the 1 s retry fails it is 2, and the
            // retry comes no earlier than the full delay. After the 32 s retry fails, it resets to
            // 1 and retries stop, with the URI still queued.
            assertEquals(2 * delay, registrar.retryDelay);
            idleMillis(delay * 1000L - 1);
            assertEquals(2 * delay, registrar.retryDelay);
            idleMillis(1);
        }
        assertEquals(1, registrar.retryDelay);
        assertEquals(1, registrar.getPending().size());
        api.failure = null;
        idleMillis(3_600_000);
        assertTrue(api.registered.isEmpty());
        assertEquals(0, service.prefs.getUriTimestamps().size());
    }

    @Test
    public void classifiedFailuresRetrySoonBackOffOrDrop() {
        service.config.override(Flags.TRIGGER_ERROR_CLASSIFICATION, true);
        TriggerUri uri = add(1, 100L);
        failWith(new IllegalStateException("Background start not allowed"));
        // The background-start message marks the URI for retry when the app is next in the
        // foreground. The binder message clears that mark.
        assertTrue(registrar.retryInForeground);
        failWith(new RuntimeException("binder was garbage collected"));
        assertFalse(registrar.retryInForeground);
        failWith(new ServiceUnavailableException("busy"));
        assertSame(uri, registrar.getPending().peek());
        assertEquals(1, registrar.retryDelay);
        // Even with the failure cleared, nothing is registered within an hour.
        idleMillis(3_600_000);
        assertTrue(api.registered.isEmpty());

        failWith(new IllegalStateException());
        assertEquals(2, registrar.retryDelay);
        failWith(new SecurityException("Caller lacks READ_DEVICE_CONFIG"));
        assertEquals(4, registrar.retryDelay);
        assertSame(uri, registrar.getPending().peek());

        TriggerUri next = add(2, 200L);
        // This error drops the queued URI, but source 1's timestamp is still recorded. The delay
        // resets and the next URI is registered.
        failWith(new SecurityException("Caller not allowed"));
        assertEquals(1, registrar.retryDelay);
        assertEquals(100L, (long) service.prefs.getUriTimestamps().get(1));
        assertSame(next.uri, api.registered.get(0));
        assertTrue(registrar.getPending().isEmpty());
    }

    @Test
    public void endOfForegroundCancelsItsTimeoutAndRetriesPending() {
        ForegroundTracker tracker = new ForegroundTracker(service);
        tracker.start(60_000);
        assertTrue(tracker.active);
        service.config.override(Flags.TRIGGER_ERROR_CLASSIFICATION, true);
        registrar.retryInForeground = true;
        add(1, 100L);
        // With the flag on and the retry mark set, ending the foreground stores in_foreground as
        // false and retries the pending URI at once.
        tracker.end();
        assertFalse(tracker.active);
        assertFalse(app.getSharedPreferences("measurement", 0).getBoolean("in_foreground", true));
        idleMillis(0);
        assertEquals(1, api.registered.size());
        add(2, 200L);
        // The 60 s timeout was cancelled, so a URI added afterwards is not registered.
        idleMillis(120_000);
        assertEquals(1, api.registered.size());
    }

    @Test
    public void foregroundTimeoutRetriesNothingWithoutTheFlag() {
        ForegroundTracker tracker = new ForegroundTracker(service);
        tracker.start(1000);
        registrar.retryInForeground = true;
        add(1, 100L);
        // The timeout ends the foreground, but without the flag nothing is retried.
        idleMillis(1000);
        assertFalse(tracker.active);
        assertTrue(api.registered.isEmpty());
    }
}
