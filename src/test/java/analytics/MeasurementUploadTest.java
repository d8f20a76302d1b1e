/*
 * Robolectric tests that drive the upload engine against a MockWebServer whose queued responses
 * are handed out in order. Each test seeds the event database, starts uploads on the hub's worker,
 * then checks the requests the server saw and what the database keeps. Database reads go through
 * onWorker so they run on the engine's worker.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;

import app.core.ObjectHolder;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import telemetryclient.TelemetryClientImpl;

@RunWith(RobolectricTestRunner.class)
public class MeasurementUploadTest {
    private final MockWebServer server = new MockWebServer();
    private MeasurementHub hub;
    private MeasurementEngine engine;
    private EventDatabase db;

    @Before
    public void setUp() throws Exception {
        server.start();
        // Each test starts with uploads aimed at the mock server and a 60 s retry delay, so no
        // planned retry fires unless the test shortens it.
        Flags.uploadUrl.set(server.url("/a").toString());
        Flags.uploadDelayMillis.set(60000L);
        hub = new MeasurementHub(RuntimeEnvironment.getApplication());
        engine = hub.engine;
        db = hub.database;
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        db.close();
    }

    /**
     * Runs the call on the hub's worker and waits up to 5 s; a timeout or thrown exception fails
     * the test through get.
     */
    private <T> T onWorker(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        hub.worker.execute(task);
        return task.get(5, TimeUnit.SECONDS);
    }

    /** Starts an upload on the worker and waits until its pending callbacks run. */
    private void upload(Runnable start) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        onWorker(() -> {
            start.run();
            engine.afterUpload(done::countDown);
            return null;
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private void respond(int... codes) {
        for (int code : codes) {
            server.enqueue(new MockResponse().setResponseCode(code).setBody("no"));
        }
    }

    private String body() throws Exception {
        return server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8();
    }

    private int retries(String appId) throws Exception {
        // Reads the first queued batch, so it throws if none is queued.
        return onWorker(() -> db.queuedBatches(appId).get(0).retryCount);
    }

    private void awaitEmpty(String appId) throws Exception {
        // Polls at most 250 times, 20 ms apart, so about 5 s, before the final assert.
        for (int i = 0; i < 250 && onWorker(() -> db.hasQueuedBatches(appId)); i++) {
            Thread.sleep(20);
        }
        assertFalse(onWorker(() -> db.hasQueuedBatches(appId)));
    }

    @Test
    public void batchUploadSendsQueuedBatchesOneAfterAnother() throws Exception {
        db.addBatch("app", "one".getBytes());
        db.addBatch("app", "two".getBytes());
        db.addBatch("other", "three".getBytes());
        // 204 and 200 both count as success, so both batches leave the queue while the other app's
        // batch stays.
        respond(204, 200);
        upload(() -> engine.uploadQueued("app"));
        assertEquals("one", body());
        assertEquals("two", body());
        awaitEmpty("app");
        // With the network down a success leaves the next batch for later.
        db.addBatch("other", "four".getBytes());
        // Clearing the active network info makes the device look offline.
        shadowOf(hub.context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        respond(200);
        upload(() -> engine.uploadQueued("other"));
        assertEquals("three", body());
        Thread.sleep(200);
        assertEquals("four", new String(onWorker(() -> db.queuedBatches("other")).get(0).data));
        assertEquals(3, server.getRequestCount());
    }

    @Test
    public void batchUploadKeepsFailedBatchesAndRetriesLater() throws Exception {
        db.addBatch("app", "one".getBytes());
        respond(304);
        upload(() -> engine.uploadQueued("app"));
        Flags.uploadUrl.set(null);
        upload(() -> engine.uploadQueued("app"));
        // The 304 answer and the attempt with no URL each add one retry; the second sends no
        // request, as the final count of 3 shows.
        assertEquals(2, retries("app"));
        assertFalse(onWorker(() -> engine.uploadInProgress));
        Flags.uploadUrl.set(server.url("/a").toString());
        // A 10 ms delay lets the retry planned after the 500 run on its own, so the 200 clears the
        // batch without another upload call.
        Flags.uploadDelayMillis.set(10L);
        respond(500, 200);
        upload(() -> engine.uploadQueued("app"));
        awaitEmpty("app");
        assertEquals(3, server.getRequestCount());
    }

    @Test
    public void batchUploadStartedByTheAppDropsThePlannedRetry() throws Exception {
        db.addBatch("app", "one".getBytes());
        // The 500 below plans a retry 300 ms later.
        Flags.uploadDelayMillis.set(300L);
        respond(500);
        upload(() -> engine.uploadQueued("app"));
        // The app's own upload is still open when the planned retry would have run.
        server.enqueue(new MockResponse().setHeadersDelay(800, TimeUnit.MILLISECONDS));
        respond(200);
        upload(() -> engine.uploadQueued("app"));
        Thread.sleep(300);
        // Only the failed post and the app's slow post arrived; the planned retry sent nothing
        // while the app's upload was open.
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void uploadsStartedTogetherSendEachBatchOnce() throws Exception {
        db.addBatch("app", "one".getBytes());
        db.addBatch("app", "two".getBytes());
        respond(200, 200, 200, 200);
        upload(() -> {
            engine.uploadQueued("app");
            engine.uploadAll("app");
        });
        awaitEmpty("app");
        Thread.sleep(200);
        // Four responses are ready, so the count of 2 shows each batch was posted once rather than
        // the supply running out.
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void listUploadRemovesRowsOnlyOnSuccess() throws Exception {
        db.addBatch("app", "a".getBytes());
        db.addBatch("app", "b".getBytes());
        respond(503);
        upload(() -> engine.uploadAll("app"));
        // uploadAll posts both rows in one request, their bytes joined in order.
        assertEquals("ab", body());
        // The 503 adds one retry and, as the next check shows, keeps both rows.
        assertEquals(1, retries("app"));
        assertEquals(2, (int) onWorker(() -> db.queuedBatches("app").size()));
        respond(200);
        upload(() -> engine.uploadAll("app"));
        assertFalse(onWorker(() -> db.hasQueuedBatches("app")));
    }

    @Test
    public void rowUploadStoresResultAndWakesWaiters() throws Exception {
        int[] codes = {304, 429, 500, 0};
        // Here 304 counts as success, 429 as back-off, and 500 or a post with no response as
        // failure.
        UploadResult[] expected = {UploadResult.SUCCESS, UploadResult.BACKOFF, UploadResult.FAILURE, UploadResult.FAILURE};
        for (int i = 0; i < codes.length; i++) {
            // Code 0 stands for a post that fails before any response.
            if (codes[i] > 0) {
                respond(codes[i]);
            }
            String url = codes[i] == 0 ? "nowhere" : server.url("/s").toString();
            AtomicReference<UploadResult> result = new AtomicReference<>();
            // Each pass uses its own row, so the stored results do not overwrite each other.
            long rowId = i;
            long start = System.nanoTime();
            // The result is set under the reference's monitor, so it cannot arrive before the wait;
            // only a notify ends the wait early.
            synchronized (result) {
                engine.networkMonitor.post("app", url, new byte[1],
                        new ObjectHolder(hub.getServiceConnector(), result, new QueuedUpload(rowId, 9L), 8));
                result.wait(20000);
            }
            // Under 10 s shows a notify, not the 20 s timeout, ended the wait.
            assertTrue(System.nanoTime() - start < 10_000_000_000L);
            assertEquals(expected[i], result.get());
            // The stored result column holds the enum's code for that row.
            assertEquals(expected[i].code, (long) onWorker(() -> DatabaseUtils.longForQuery(db.getReadableDatabase(),
                    "SELECT result FROM upload_status WHERE row_id = ?", new String[] {String.valueOf(rowId)})));
        }
    }

    @Test
    public void telemetryIsSentAtMostOnceIn30Minutes() {
        ObjectHolder holder = new ObjectHolder(hub.context, hub);
        TelemetryClientImpl client = (TelemetryClientImpl) holder.secondary;
        holder.throttledFetch(1, 2, 3L, 4L);
        shadowOf(Looper.getMainLooper()).idle();
        // The send time is recorded; idle() runs tasks without moving the clock, so it equals the
        // current elapsed time.
        assertEquals(SystemClock.elapsedRealtime(), ((AtomicLong) holder.tertiary).get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        holder.throttledFetch(1, 2, 3L, 4L);
        // After 29 minutes the second fetch is throttled and nothing more is logged.
        assertEquals(1, client.logged.size());
        // Exactly 30 minutes after the last send is no longer less than 30 minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        holder.throttledFetch(1, 2, 3L, 4L);
        assertEquals(2, client.logged.size());
    }
}
