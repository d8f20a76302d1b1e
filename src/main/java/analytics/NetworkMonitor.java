/*
 * Reports connectivity through ConnectivityManager and posts byte bodies over HTTP on one daemon
 * thread, so posts run one at a time in the order they were submitted. Every post, whether it gets
 * a response or an IOException, ends with one callback call on the hub's Worker that passes the
 * code, the error, the body and the headers. upload reads its URL from Flags.uploadUrl.
 */
package analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Knows whether the network is up and posts data, reporting each result on the hub's worker. */
public class NetworkMonitor extends HubComponent {
    /**
     * A single thread means one post at a time; as a daemon it does not keep the process alive.
     */
    private final ExecutorService network = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "measurement-network");
        thread.setDaemon(true);
        return thread;
    });

    public NetworkMonitor(MeasurementHub hub) {
        super(hub);
    }

    public boolean isConnected() {
        Context context = ((MeasurementHub) hub).context;
        NetworkInfo info = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        // When there is no active network, getActiveNetworkInfo returns null, which counts as not
        // connected.
        return info != null && info.isConnected();
    }

    /** Posts queued data to the URL that Flags.uploadUrl gives. */
    public void upload(String appId, byte[] body, UploadCallback callback) {
        // The method reference adapts the UploadCallback to a NetworkCallback with the same
        // parameters.
        post(appId, (String) Flags.uploadUrl.get(null), body, callback::onUploadComplete);
    }

    public void post(String appId, String url, byte[] body, NetworkCallback callback) {
        network.execute(() -> {
            try {
                // A null or malformed URL throws MalformedURLException, an IOException, so it
                // lands in the catch and is reported with code 0.
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setDoOutput(true);
                    // Fixed-length mode sends the body length up front and streams the body
                    // without buffering it.
                    connection.setFixedLengthStreamingMode(body.length);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                    int code = connection.getResponseCode();
                    // Codes of 400 and above carry their body on the error stream, which can be
                    // null; readAll turns null into an empty array.
                    byte[] response = readAll(code < 400 ? connection.getInputStream() : connection.getErrorStream());
                    report(callback, appId, code, null, response, connection.getHeaderFields());
                } finally {
                    // Runs even when writing or reading throws, so the connection is always
                    // released.
                    connection.disconnect();
                }
            } catch (IOException e) {
                // A failed post reports code 0 with the exception and with a null body and null
                // headers.
                report(callback, appId, 0, e, null, null);
            }
        });
    }

    /**
     * Moves the result onto the worker, so callbacks run on the worker thread and pass
     * checkOnWorkerThread there.
     */
    private void report(NetworkCallback callback, String appId, int code, Throwable error, byte[] body, Map headers) {
        ((MeasurementHub) hub).worker.execute(() -> callback.onUploadComplete(appId, code, error, body, headers));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        // try-with-resources closes the stream once it has been read.
        try (in) {
            return in.readAllBytes();
        }
    }
}
