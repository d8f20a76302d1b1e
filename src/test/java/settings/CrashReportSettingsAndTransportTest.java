/*
 * Tests the settings request and response handling, development-platform detection, queue reading,
 * required-field builders, log request encoding and the manifest backend registry. Most of these
 * go through ObjectHolder, whose constructor overload decides which role an instance plays. Each
 * test builds its own objects on the Robolectric application context. The settings test installs a
 * process-wide trusted TLS socket factory that stays set after it finishes.
 */
package settings;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import aead.ContextHolder;
import app.core.ConfigHelper;
import app.core.ObjectHolder;
import codec.DefaultEncoder;
import codec.EncodingException;
import codec.ObjectEncoder;
import com.google.android.datatransport.cct.CctBackendFactory;
import common.InstallIdProvider;
import logrequest.LogRequest;
import network.HttpResponse;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import priority.Priority;
import queue.ElementInputStream;
import queue.QueueFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CrashReportSettingsAndTransportTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void settingsRequestOnNetworkWorkerOnly() throws Exception {
        var server = new MockWebServer();
        // The certificate names the mock server's host, so hostname checks on the HTTPS connection
        // pass.
        HeldCertificate cert = new HeldCertificate.Builder().addSubjectAlternativeName(server.getHostName()).build();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), false);
        server.enqueue(new MockResponse().setBody("{}"));
        // HttpsURLConnection's default factory is static, so from here on every connection in this
        // JVM trusts only this certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(
                new HandshakeCertificates.Builder().addTrustedCertificate(cert.certificate()).build().sslSocketFactory());
        var ids = new InstallIdProvider(context);
        // The assertions below show which of these arguments become query parameters and which
        // become headers.
        var request = new SettingsRequest("app", "m", "os", null, ids, "7", "1 b", 4, "");
        // The URL already carries x=1, and the test checks that it survives next to the parameters
        // that are added.
        var holder = new ObjectHolder(server.url("/s?x=1").toString(), ObjectHolder.buildAppInfoMap(request));
        ObjectHolder.addAppHeaders(holder, request);
        HttpResponse response = workers.Workers.NETWORK.submit(holder::fetchJson).get();
        assertEquals(asList(200, "{}"), asList(response.code, response.body));
        RecordedRequest sent = server.takeRequest();
        HttpUrl url = sent.getRequestUrl();
        assertEquals(asList("GET", "1", "1 b", "4", null), asList(sent.getMethod(), url.queryParameter("x"),
                url.queryParameter("display_version"), url.queryParameter("source"), url.queryParameter("instance")));
        assertEquals(asList(ids.getInstallIds().crashlyticsInstallId, "app", null), asList(sent.getHeader(
                "X-CRASHLYTICS-INSTALLATION-ID"), sent.getHeader("X-CRASHLYTICS-GOOGLE-APP-ID"), sent.getHeader("X-CRASHLYTICS-OS-DISPLAY-VERSION")));
        // Calling fetchJson from the test thread instead of the network worker throws.
        assertThrows(IllegalStateException.class, holder::fetchJson);
        server.shutdown();
    }

    @Test
    public void settingsResponseKeepsSuccessfulJsonObjects() {
        // The cast picks the constructor overload that makes this instance a response parser.
        var parser = new ObjectHolder("url", (http.RequestFactory) null);
        // A 203 still counts as success; a 204 and a JSON array both give null.
        assertEquals(1, parser.parseSettingsResponse(new HttpResponse("{\"a\":1}", 203)).optInt("a"));
        assertNull(parser.parseSettingsResponse(new HttpResponse("{}", 204)));
        assertNull(parser.parseSettingsResponse(new HttpResponse("[1]", 200)));
        // Across the three parses, exactly one ERROR and then two WARN entries above INFO reach
        // this tag, in that order.
        assertEquals(asList(Log.ERROR, Log.WARN, Log.WARN), ShadowLog.getLogsForTag("FirebaseCrashlytics").stream()
                .map(i -> i.type).filter(t -> t > Log.INFO).toList());
        assertThrows(IllegalArgumentException.class, () -> new ObjectHolder(null, (http.RequestFactory) null));
    }

    @Test
    public void developmentPlatform() throws IOException {
        Resources res = context.getResources();
        Context unity = new ContextWrapper(context) {
            @Override
            public Resources getResources() {
                return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
                    @Override
                    public int getIdentifier(String name, String type, String pkg) {
                        // Any name ending in ".unity_version" resolves to id 7, so getString gives
                        // "v7" and the holder reports Unity with that version.
                        return name.endsWith(".unity_version") ? 7 : 0;
                    }

                    @Override
                    public String getString(int id) {
                        return "v" + id;
                    }
                };
            }
        };
        var platform = new ObjectHolder(new ContextHolder(unity));
        assertEquals(asList("Unity", "v7"), asList(platform.primary, platform.secondary));
        // The empty zip only has to hold the flutter_assets NOTICES.Z entry; that asset's presence
        // alone makes detection report Flutter.
        var apk = new File(context.getCacheDir(), "f.zip");
        try (var zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/flutter_assets/NOTICES.Z"));
        }
        var assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        Context flutter = new ContextWrapper(context) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
        assertEquals("Flutter", new ObjectHolder(new ContextHolder(flutter)).primary);
        // With neither marker present, primary stays null.
        assertNull(new ObjectHolder(new ContextHolder(context)).primary);
    }

    @Test
    public void queueElementsCopiedInOrderStreamAlwaysClosed() throws IOException {
        var queue = new QueueFile(new File(context.getCacheDir(), "q"));
        queue.add("ab".getBytes());
        queue.add("cde".getBytes());
        // The buffer has one byte more than the five queued bytes, so its trailing zero shows
        // nothing was written past the elements. The shared offset array keeps the write position
        // between callbacks.
        var buffer = new byte[6];
        var offset = new int[1];
        // Used as the per-element reader, the holder copies each element to the current offset and
        // moves the offset on: "ab" goes to 0..1, "cde" to 2..4, and the offset ends at 5.
        queue.forEach(new ObjectHolder(buffer, offset, (Object) null, 0));
        assertArrayEquals("abcde\0".getBytes(), buffer);
        assertEquals(5, offset[0]);
        var seen = new ElementInputStream[1];
        assertThrows(IndexOutOfBoundsException.class, () -> queue.forEach((in, length) -> {
            seen[0] = in;
            // Starting at offset 5, the first 2-byte element would need bytes 5..6 of a 6-byte
            // buffer, so it throws.
            new ObjectHolder(buffer, new int[] {5}, (Object) null, 0).readChunk(in, length);
        }));
        // Even though forEach ended with an exception, the stream it handed out is closed.
        assertThrows(IOException.class, () -> seen[0].read(new byte[2], 0, 2));
    }

    @Test
    public void buildersNameAllMissingFields() {
        // No fields are set, so each build below can report every missing field.
        var transport = new ObjectHolder(23, 0);
        assertThrows(NullPointerException.class, () -> transport.setBackendName(null));
        assertThrows(NullPointerException.class, () -> transport.setPriority(null));
        // The message lists each missing field with a leading space, in the order shown.
        assertMissing(" backendName priority", transport::buildTransportContext);
        transport.setBackendName("cct");
        transport.setPriority(Priority.HIGHEST);
        assertEquals(Priority.HIGHEST, transport.buildTransportContext().priority);
        assertMissing(" tokenExpirationTimestamp", new ObjectHolder(23, 0)::buildTokenInfo);
        assertEquals(9L, (long) new ObjectHolder(null, 9L, (Object) null, 0).buildTokenInfo().tokenExpirationTimestamp);
        assertMissing(" arch libraryName buildId", new ObjectHolder(23, 0)::buildLibraryInfo);
        assertEquals("id", new ObjectHolder("x86", "lib", (Object) "id", 0).buildLibraryInfo().buildId);
        assertMissing(" delta maxAllowedDelay flags", new ObjectHolder(23, 0)::buildDeltaFlags);
        assertEquals(2L, (long) new ObjectHolder(1L, 2L, (Object) new HashSet<>(), 0).buildDeltaFlags().maxAllowedDelay);
    }

    /**
     * Expects an IllegalStateException whose message is "Missing required properties:" followed
     * directly by the field list.
     */
    private static void assertMissing(String fields, org.junit.function.ThrowingRunnable build) {
        assertEquals("Missing required properties:" + fields, assertThrows(IllegalStateException.class, build).getMessage());
    }

    @Test
    public void logRequestEncodedThroughEncoderMaps() throws IOException {
        var encoder = new DefaultEncoder();
        var objects = new HashMap<Class<?>, Object>();
        // Encoders are looked up by the value's class: object encoders write nested messages, and
        // value encoders map a value to an integer.
        objects.put(LogRequest.class, (ObjectEncoder) encoder::encode);
        objects.put(StringBuilder.class, (ObjectEncoder) (value, writer) -> writer.add(1, value.toString()));
        var values = new HashMap<Class<?>, Object>();
        values.put(Priority.class, (Function<Priority, Integer>) Priority::ordinal);
        var holder = new ObjectHolder(objects, values, (Object) encoder, 0);
        var out = new ByteArrayOutputStream();
        holder.encodeWith(new LogRequest(300, "s", asList(new StringBuilder("e"), Priority.HIGHEST)), out);
        // Protobuf wire bytes: tag 8 and varint 300 (0xAC 0x02) for field 1, then 0x12 with length
        // 1 and 's' for field 2. Next is 0x1A with length 3, holding the StringBuilder as a nested
        // message 0A 01 'e'. Last is 0x18 with varint 2, which is HIGHEST's ordinal.
        assertArrayEquals(new byte[] {8, (byte) 0xAC, 2, 0x12, 1, 's', 0x1A, 3, 0x0A, 1, 'e', 0x18, 2}, out.toByteArray());
        // Double has an encoder in neither map, so encoding fails.
        assertThrows(EncodingException.class, () -> holder.encodeWith(new LogRequest(1, null, asList(1.5)), out));
        // The holder reads this same map, so once it is cleared even a LogRequest has no encoder.
        objects.clear();
        assertThrows(EncodingException.class, () -> holder.encodeWith(new LogRequest(1, "s", null), out));
    }

    @Test
    public void backendRegistryFromManifest() {
        // Backends come from the meta-data on the discovery service declared in the manifest.
        var registry = new ConfigHelper(context, 0);
        assertTrue(registry.getFactory("cct") instanceof CctBackendFactory);
        assertNull(registry.getFactory("other"));
        ((Map<String, String>) registry.second).put("text", "java.lang.String");
        assertNull(registry.getFactory("text"));
    }
}
