package settings;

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
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AreaFTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void settingsRequestSendsQueryAndHeadersOnlyFromNetworkWorker() throws Exception {
        MockWebServer server = new MockWebServer();
        HeldCertificate cert = new HeldCertificate.Builder().addSubjectAlternativeName(server.getHostName()).build();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), false);
        server.enqueue(new MockResponse().setBody("{\"a\":1}"));
        SSLSocketFactory old = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(
                new HandshakeCertificates.Builder().addTrustedCertificate(cert.certificate()).build().sslSocketFactory());
        InstallIdProvider ids = new InstallIdProvider(context);
        SettingsRequest request = new SettingsRequest("app", "model", "os", null, ids, "7", "1 b", 4, "");
        ObjectHolder holder = new ObjectHolder(server.url("/s?x=1").toString(), ObjectHolder.buildAppInfoMap(request));
        ObjectHolder.addAppHeaders(holder, request);
        try {
            HttpResponse response = workers.Workers.NETWORK.submit(holder::fetchJson).get();
            assertEquals(200, response.code);
            assertEquals("{\"a\":1}", response.body);
            RecordedRequest sent = server.takeRequest();
            assertEquals("GET", sent.getMethod());
            assertEquals("1", sent.getRequestUrl().queryParameter("x"));
            assertEquals("1 b", sent.getRequestUrl().queryParameter("display_version"));
            assertEquals("4", sent.getRequestUrl().queryParameter("source"));
            assertNull(sent.getRequestUrl().queryParameter("instance"));
            assertEquals("app", sent.getHeader("X-CRASHLYTICS-GOOGLE-APP-ID"));
            assertEquals(ids.getInstallIds().crashlyticsInstallId, sent.getHeader("X-CRASHLYTICS-INSTALLATION-ID"));
            assertNull(sent.getHeader("X-CRASHLYTICS-OS-DISPLAY-VERSION"));
            assertThrows(IllegalStateException.class, holder::fetchJson);
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(old);
            server.shutdown();
        }
    }

    @Test
    public void settingsResponseKeepsOnlySuccessfulJsonObjects() {
        ObjectHolder parser = new ObjectHolder("settings-url", (http.RequestFactory) null);
        assertEquals(1, parser.parseSettingsResponse(new HttpResponse("{\"a\":1}", 203)).optInt("a"));
        assertNull(parser.parseSettingsResponse(new HttpResponse("{\"a\":1}", 204)));
        assertNull(parser.parseSettingsResponse(new HttpResponse("[1]", 200)));
        List<Integer> levels = ShadowLog.getLogsForTag("FirebaseCrashlytics").stream().map(l -> l.type)
                .filter(t -> t >= Log.WARN).collect(Collectors.toList());
        assertEquals(Arrays.asList(Log.ERROR, Log.WARN, Log.WARN), levels);
        assertThrows(IllegalArgumentException.class, () -> new ObjectHolder(null, (http.RequestFactory) null));
    }

    @Test
    public void developmentPlatformIsUnityElseFlutterElseNone() throws IOException {
        Resources res = context.getResources();
        Context unity = new ContextWrapper(context) {
            @Override
            public Resources getResources() {
                return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
                    @Override
                    public int getIdentifier(String name, String type, String pkg) {
                        return name.equals("com.google.firebase.crashlytics.unity_version") ? 7 : 0;
                    }

                    @Override
                    public String getString(int id) {
                        return id == 7 ? "2022.3" : null;
                    }
                };
            }
        };
        ObjectHolder platform = new ObjectHolder(new ContextHolder(unity));
        assertEquals(Arrays.asList("Unity", "2022.3"), Arrays.asList(platform.primary, platform.secondary));
        File apk = new File(context.getCacheDir(), "flutter.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/flutter_assets/NOTICES.Z"));
            zip.write(1);
        }
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        Context flutter = new ContextWrapper(context) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
        assertEquals("Flutter", new ObjectHolder(new ContextHolder(flutter)).primary);
        assertNull(new ObjectHolder(new ContextHolder(context)).primary);
    }

    @Test
    public void queueElementsAreCopiedInOrderAndStreamClosedOnFailure() throws IOException {
        QueueFile queue = new QueueFile(new File(context.getCacheDir(), "queue"));
        queue.add("ab".getBytes());
        queue.add("cde".getBytes());
        byte[] buffer = new byte[6];
        int[] offset = new int[1];
        queue.forEach(new ObjectHolder(buffer, offset, (Object) null, 0));
        assertEquals("abcde", new String(buffer, 0, 5));
        assertEquals(5, offset[0]);
        ObjectHolder small = new ObjectHolder(new byte[1], new int[1], (Object) null, 0);
        ElementInputStream[] seen = new ElementInputStream[1];
        assertThrows(IndexOutOfBoundsException.class, () -> queue.forEach((in, length) -> {
            seen[0] = in;
            small.readChunk(in, length);
        }));
        assertThrows(IOException.class, () -> seen[0].read(new byte[2], 0, 2));
    }

    @Test
    public void buildersRefuseNullsAndNameAllMissingFields() {
        ObjectHolder transport = new ObjectHolder(23, 0);
        assertThrows(NullPointerException.class, () -> transport.setBackendName(null));
        assertThrows(NullPointerException.class, () -> transport.setPriority(null));
        assertEquals("Missing required properties: backendName priority",
                assertThrows(IllegalStateException.class, transport::buildTransportContext).getMessage());
        transport.setBackendName("cct");
        transport.setPriority(Priority.HIGHEST);
        assertEquals(Priority.HIGHEST, transport.buildTransportContext().priority);
        ObjectHolder token = new ObjectHolder(23, 0);
        assertEquals("Missing required properties: tokenExpirationTimestamp",
                assertThrows(IllegalStateException.class, token::buildTokenInfo).getMessage());
        token.secondary = 9L;
        assertEquals(Long.valueOf(9L), token.buildTokenInfo().tokenExpirationTimestamp);
        ObjectHolder library = new ObjectHolder(23, 0);
        assertEquals("Missing required properties: arch libraryName buildId",
                assertThrows(IllegalStateException.class, library::buildLibraryInfo).getMessage());
        library.primary = "x86";
        library.secondary = "lib";
        library.tertiary = "id";
        assertEquals("lib", library.buildLibraryInfo().libraryName);
        ObjectHolder flags = new ObjectHolder(23, 0);
        assertEquals("Missing required properties: delta maxAllowedDelay flags",
                assertThrows(IllegalStateException.class, flags::buildDeltaFlags).getMessage());
        flags.primary = 1L;
        flags.secondary = 2L;
        flags.tertiary = new HashSet<>();
        assertEquals(Long.valueOf(2L), flags.buildDeltaFlags().maxAllowedDelay);
    }

    @Test
    public void logRequestIsWrittenInWireFormatThroughTheEncoderMaps() throws IOException {
        DefaultEncoder encoder = new DefaultEncoder();
        HashMap<Class<?>, Object> objects = new HashMap<>();
        objects.put(LogRequest.class, encoder);
        objects.put(StringBuilder.class, (ObjectEncoder) (value, writer) -> writer.add(1, value.toString()));
        HashMap<Class<?>, Object> values = new HashMap<>();
        values.put(Priority.class, (Function<Priority, Integer>) Priority::ordinal);
        ObjectHolder holder = new ObjectHolder(objects, values, (Object) encoder, 0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        holder.encodeWith(new LogRequest(300, "s", Arrays.asList(new StringBuilder("e"), Priority.HIGHEST)), out);
        assertArrayEquals(new byte[] {8, (byte) 0xAC, 2, 0x12, 1, 's', 0x1A, 3, 0x0A, 1, 'e', 0x18, 2}, out.toByteArray());
        assertThrows(EncodingException.class, () -> holder.encodeWith(new LogRequest(1, null, Arrays.asList(1.5)), out));
        ObjectHolder empty = new ObjectHolder(new HashMap<>(), values, (Object) encoder, 0);
        assertThrows(EncodingException.class, () -> empty.encodeWith(new LogRequest(1, "s", null), out));
    }

    @Test
    public void backendRegistryReadsManifestMetaData() {
        ConfigHelper registry = new ConfigHelper(context, 0);
        assertTrue(registry.getFactory("cct") instanceof CctBackendFactory);
        assertNull(registry.getFactory("other"));
    }
}
