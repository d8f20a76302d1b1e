/*
 * Keeps three untyped slots whose meaning is set by the kind code chosen in the constructor. One
 * class therefore serves as a styled-attribute reader, a view-model lookup, builders for keys,
 * parameters, keysets and checked value objects, an HTTPS settings request and response parser, a
 * telemetry throttle, and an upload-completion callback. Every method casts the slots to the types
 * that one particular constructor stored, so a method only works on a holder of the matching kind.
 * The key builders validate their inputs and then call variantPrefix, which switches on kind to
 * choose which parameters type to read. For settings, one holder gets headers from addAppHeaders
 * and performs the GET in fetchJson, and another turns the resulting HttpResponse into JSON.
 */
package app.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

import com.google.android.gms.internal.measurement.ViewModelStore;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

import analytics.AppMetadata;
import analytics.Flags;
import analytics.HubComponent;
import analytics.MeasurementEngine;
import analytics.MeasurementHub;
import analytics.NetworkCallback;
import analytics.NetworkMonitor;
import analytics.QueuedUpload;
import analytics.ServiceConnector;
import analytics.UploadBatch;
import analytics.UploadCallback;
import analytics.UploadResult;

import font.FontCallback;

/**
 * The callback methods shown here are onUploadComplete and readChunk. Both read their context from
 * the slots rather than from their arguments, so a holder must be built with the kind they expect
 * before it is registered as a callback.
 */
public class ObjectHolder implements UploadCallback, NetworkCallback, queue.ElementReader {
    /**
     * A single static slot for one holder. It is not read or written by any method in this class.
     */
    public static ObjectHolder sharedInstance;
    // The meaning of the three slots depends on kind.
    public int kind;
    /**
     * First slot. It holds a Context, a store, a parameters object, a URL, an app id or a byte
     * buffer, depending on kind.
     */
    public Object primary;
    /**
     * Second slot. For key builders it is the key material; for readers it is the TypedArray; for
     * readChunk it is the one-element write-offset array.
     */
    public Object secondary;
    /**
     * Third slot. Key builders read it as the optional ID requirement. Other kinds use it for a
     * logger, a header map, a cache value or a timestamp holder.
     */
    public Object tertiary;

    /**
     * Kind 11 is not one of the cases in the switch, so all three slots stay null.
     */
    public ObjectHolder() {
        this(11);
    }

    /**
     * Only kinds 5, 17 and 19 get starting slot values here; every other kind leaves all three
     * slots null. Kind 17 starts with variant NO_PREFIX, so buildAesCmacParameters needs only a
     * key size and a tag size. Kind 19 starts with an empty entry list and empty annotations.
     */
    public ObjectHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            case 5:
                this.primary = new com.google.android.gms.internal.measurement.AnalyticsEvent("", 0L, null);
                this.secondary = new com.google.android.gms.internal.measurement.AnalyticsEvent("", 0L, null);
                this.tertiary = new ArrayList();
                break;
            case 17:
                this.primary = null;
                this.secondary = null;
                this.tertiary = mac.AesCmacVariant.NO_PREFIX;
                break;
            case 19:
                this.primary = new ArrayList();
                this.secondary = keyset.KeysetAnnotations.EMPTY;
                this.tertiary = null;
                break;
            default:
                break;
        }
    }

    /**
     * The int second parameter is ignored. It only separates this constructor from the
     * one-argument switch version, so that kinds 5, 17 and 19 can be created without their
     * defaults.
     */
    public ObjectHolder(int kind, int unused) {
        this.kind = kind;
        this.primary = null;
        this.secondary = null;
        this.tertiary = null;
    }

    /**
     * Creates kind 13, which variantPrefix reads as an AES-GCM builder holding AesGcmParameters.
     * The argument is ignored.
     */
    public ObjectHolder(text.Strings strings) {
        this(13, 0);
    }

    /**
     * Kind 0 reader. Tertiary is left null so that loadFont can allocate its reusable TypedValue
     * lazily on first use.
     */
    public ObjectHolder(Context context, TypedArray typedArray) {
        this.kind = 0;
        this.primary = context;
        this.secondary = typedArray;
    }

    /**
     * Kind 7 telemetry throttle. Tertiary starts at -1 to mark that no send has been recorded,
     * which makes the first throttledFetch call always send.
     */
    public ObjectHolder(Context context, MeasurementHub hub) {
        this.kind = 7;
        this.tertiary = new AtomicLong(-1L);
        telemetry.TelemetryOptions options = new telemetry.TelemetryOptions("measurement:api");
        this.secondary = new telemetryclient.TelemetryClientImpl(context, options);
        this.primary = hub;
    }

    /**
     * When the owner has default creation extras they are used. Otherwise an empty extras instance
     * is used, so the delegated constructor never receives null.
     */
    public ObjectHolder(androidx.lifecycle.ViewModelStoreOwner owner, telemetry.ProviderFactory factory) {
        this(owner.getViewModelStore(), factory, owner instanceof androidx.lifecycle.HasDefaultViewModelProviderFactory ? ((androidx.lifecycle.HasDefaultViewModelProviderFactory) owner).getDefaultViewModelCreationExtras() : viewmodel.EmptyExtras.INSTANCE);
    }

    /**
     * Kind 5 keeps the given event in primary and an independent clone in secondary. The list in
     * tertiary starts empty, and clone copies it element by element.
     */
    public ObjectHolder(com.google.android.gms.internal.measurement.AnalyticsEvent event) {
        this.kind = 5;
        this.primary = event;
        this.secondary = event.clone();
        this.tertiary = new ArrayList();
    }

    /**
     * Kind 1 view-model lookup. All three arguments are checked for null before any slot is set,
     * so a failed check leaves no half-built slots for get to use.
     */
    public ObjectHolder(ViewModelStore store, androidx.lifecycle.ViewModelFactory factory, viewmodel.CreationExtras defaultCreationExtras) {
        this.kind = 1;
        checks.Preconditions.checkNotNullParameter(store, "store");
        checks.Preconditions.checkNotNullParameter(factory, "factory");
        checks.Preconditions.checkNotNullParameter(defaultCreationExtras, "defaultCreationExtras");
        this.primary = store;
        this.secondary = factory;
        this.tertiary = defaultCreationExtras;
    }

    /**
     * Kind 21 records the development platform name in primary and, when a resource gives one, its
     * version in secondary. The string resource is checked first. If it is absent, the presence of
     * a known asset file decides the platform. If neither is found, both slots end up null.
     */
    public ObjectHolder(aead.ContextHolder contextHolder) {
        this.kind = 21;
        this.tertiary = contextHolder;
        // A result of 0 means the named string resource does not exist in the app.
        int resourceId = common.ResourceUtils.getResourceIdentifier((Context) contextHolder.context, "com.google.firebase.crashlytics.unity_version", "string");
        if (resourceId != 0) {
            this.primary = "Unity";
            this.secondary = ((Context) contextHolder.context).getResources().getString(resourceId);
            String message = "Unity Editor version is: " + ((String) this.secondary);
            if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                Log.v("FirebaseCrashlytics", message, null);
                return;
            }
            return;
        }
        // The asset is only opened to test whether it exists. Any IOException, including file not
        // found, leaves the flag false.
        boolean hasFlutterAssets = false;
        if (((Context) contextHolder.context).getAssets() != null) {
            try {
                InputStream notices = ((Context) contextHolder.context).getAssets().open("flutter_assets/NOTICES.Z");
                if (notices != null) {
                    // The stream is closed at once because only the fact that open succeeded
                    // matters.
                    notices.close();
                }
                hasFlutterAssets = true;
            } catch (IOException unused) {
            }
        }
        if (!hasFlutterAssets) {
            this.primary = null;
            this.secondary = null;
            return;
        }
        this.primary = "Flutter";
        this.secondary = null;
        if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
            Log.v("FirebaseCrashlytics", "Development platform is: Flutter", null);
        }
    }

    /**
     * The int is ignored, and this behaves exactly like the single-argument constructor.
     */
    public ObjectHolder(aead.ContextHolder contextHolder, int unused) {
        this(contextHolder);
    }

    /**
     * Kind 20. The observer receives this holder before the constructor has returned and is
     * registered right away. Any callback on another thread can therefore see the holder while it
     * is still being built.
     */
    public ObjectHolder(core.ListenerRegistry registry, aead.ContextHolder contextHolder) {
        this.kind = 20;
        this.primary = contextHolder;
        this.secondary = registry;
        observers.HolderObserver observer = new observers.HolderObserver(this);
        this.tertiary = observer;
        ((core.ListenerRegistry) this.secondary).addListener(observer);
    }

    /**
     * Each tag type maps to a kind: the AES-CMAC key builder is 16, AES-GCM-SIV is 14, AES-CMAC
     * parameters is 17, AES-SIV is 15 and HMAC is 18. The tag argument itself is never stored.
     */
    public ObjectHolder(AesCmacKeyTag tag) {
        this(16, 0);
    }

    public ObjectHolder(AesGcmSivKeyTag tag) {
        this(14, 0);
    }

    public ObjectHolder(AesCmacParametersTag tag) {
        this(17);
    }

    public ObjectHolder(AesSivKeyTag tag) {
        this(15, 0);
    }

    public ObjectHolder(HmacKeyTag tag) {
        this(18, 0);
    }

    /**
     * Kind 12 is the AES-EAX key builder. Because the parameter type is Object, this overload
     * catches any single argument that has no more specific constructor.
     */
    public ObjectHolder(Object unused) {
        this(12, 0);
    }

    /**
     * Both four-argument constructors store the same values. They differ only in parameter order,
     * and overload resolution picks between them from the static types of the arguments.
     */
    public ObjectHolder(Object primary, Serializable secondary, Object tertiary, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    public ObjectHolder(Object tertiary, Object primary, Serializable secondary, int kind) {
        this.kind = kind;
        this.tertiary = tertiary;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Kind 24 settings GET request. The URL is in primary and the query parameters in secondary.
     * Tertiary starts as an empty header map that putHeader fills and fetchJson sends.
     */
    public ObjectHolder(String url, HashMap params) {
        this.kind = 24;
        this.primary = url;
        this.secondary = params;
        this.tertiary = new HashMap();
    }

    public ObjectHolder(String url, http.RequestFactory requestFactory) {
        this(url, requestFactory, 0);
    }

    /**
     * Kind 25 response parser. The URL is only used in log messages. A null URL is rejected before
     * any slot is assigned.
     */
    public ObjectHolder(String url, http.RequestFactory requestFactory, int unused) {
        this.kind = 25;
        Object logger = crashlog.Logger.DEFAULT;
        if (url == null) {
            throw new IllegalArgumentException("url must not be null.");
        }
        this.tertiary = logger;
        this.secondary = requestFactory;
        this.primary = url;
    }

    /**
     * Kind 4 holds a builder, a key and the fixed API name in tertiary.
     */
    public ObjectHolder(telemetryclient.ClientBuilder builder, api.ClientKey key) {
        this.kind = 4;
        this.tertiary = "ClientTelemetry.API";
        this.primary = builder;
        this.secondary = key;
    }

    /**
     * Kind 10 is the upload callback for one queued batch, and it is handled by the default branch
     * of onUploadComplete. The engine is checked for null last, after the other two slots are
     * already set.
     */
    public ObjectHolder(MeasurementEngine engine, String appId, UploadBatch batch) {
        this.kind = 10;
        this.primary = appId;
        this.secondary = batch;
        Objects.requireNonNull(engine);
        this.tertiary = engine;
    }

    /**
     * Kind 9 is the upload callback for a list of row ids. The app id and the list are passed back
     * to the engine unchanged.
     */
    public ObjectHolder(MeasurementEngine engine, String appId, ArrayList rowIds) {
        this.kind = 9;
        this.primary = appId;
        this.secondary = rowIds;
        Objects.requireNonNull(engine);
        this.tertiary = engine;
    }

    /**
     * When the attribute holds a resource reference, the Context resolves it, so its theme
     * applies. If there is no value, the id is 0, or the lookup gives null, the TypedArray's own
     * value is used, which may be null.
     */
    public final ColorStateList getColorStateList2(int index) {
        if (((TypedArray) this.secondary).hasValue(index)) {
            int resourceId = ((TypedArray) this.secondary).getResourceId(index, 0);
            if (resourceId != 0) {
                Context context = (Context) this.primary;
                ColorStateList colorStateList = context.getColorStateList(resourceId);
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
        }
        return ((TypedArray) this.secondary).getColorStateList(index);
    }

    /**
     * These getters on kind 0 pass straight through to the TypedArray. The defaults apply when the
     * attribute is absent.
     */
    public final int getDimensionPixelOffset2(int index, int defaultValue) {
        return ((TypedArray) this.secondary).getDimensionPixelOffset(index, defaultValue);
    }

    public final int getDimensionPixelSize2(int index, int defaultValue) {
        return ((TypedArray) this.secondary).getDimensionPixelSize(index, defaultValue);
    }

    /**
     * Uses the same rule as getColorStateList2: a non-zero resource id is loaded through the
     * Context, and anything else falls back to the TypedArray.
     */
    public final Drawable getDrawable2(int index) {
        int resourceId;
        if (((TypedArray) this.secondary).hasValue(index) && (resourceId = ((TypedArray) this.secondary).getResourceId(index, 0)) != 0) {
            return compat.ResourceCompat.getDrawable((Context) this.primary, resourceId);
        }
        return ((TypedArray) this.secondary).getDrawable(index);
    }

    public final int getInt2(int index, int defaultValue) {
        return ((TypedArray) this.secondary).getInt(index, defaultValue);
    }

    public final int getResourceId2(int index, int defaultValue) {
        return ((TypedArray) this.secondary).getResourceId(index, defaultValue);
    }

    public final String getString2(int index) {
        return ((TypedArray) this.secondary).getString(index);
    }

    public final CharSequence getText2(int index) {
        return ((TypedArray) this.secondary).getText(index);
    }

    public final boolean getBoolean2(int index, boolean defaultValue) {
        return ((TypedArray) this.secondary).getBoolean(index, defaultValue);
    }

    public final boolean hasValue2(int index) {
        return ((TypedArray) this.secondary).hasValue(index);
    }

    /**
     * After this call the TypedArray must not be read again, so every getter on this holder
     * becomes unusable. Call it last.
     */
    public final void recycle2() {
        ((TypedArray) this.secondary).recycle();
    }

    public static ObjectHolder obtain(Context context, AttributeSet attributeSet, int[] attrs, int defStyleAttr) {
        // defStyleRes is 0, so only defStyleAttr and the attribute set supply values.
        return new ObjectHolder(context, context.obtainStyledAttributes(attributeSet, attrs, defStyleAttr, 0));
    }

    /**
     * Loads the font referenced by attribute index with the given style. It returns null with no
     * callback when the attribute has no resource or the Context is restricted; a non-font resource
     * throws NotFoundException, and any other failure calls onFontRetrievalFailed and returns null.
     */
    public final Typeface loadFont(int index, int style, FontCallback fontCallback) {
        // An id of 0 means the attribute is unset or is not a reference. No callback is made in
        // that case.
        int resourceId = ((TypedArray) this.secondary).getResourceId(index, 0);
        if (resourceId == 0) {
            return null;
        }
        // The TypedValue is created once and reused across calls. Concurrent calls on one holder
        // would therefore share it.
        if (((TypedValue) this.tertiary) == null) {
            this.tertiary = new TypedValue();
        }
        Context context = (Context) this.primary;
        TypedValue typedValue = (TypedValue) this.tertiary;
        if (context.isRestricted()) {
            return null;
        }
        Resources resources = context.getResources();
        // With resolveRefs set to true, a reference chain is followed to the final value, so
        // string holds the font file path.
        resources.getValue(resourceId, typedValue, true);
        CharSequence charSequence = typedValue.string;
        if (charSequence == null) {
            throw new Resources.NotFoundException("Resource \"" + resources.getResourceName(resourceId) + "\" (" + Integer.toHexString(resourceId) + ") is not a Font: " + typedValue);
        }
        String path = charSequence.toString();
        // Only paths under res/ are loaded. Any other string falls through to the failure callback
        // at the end.
        if (path.startsWith("res/")) {
            caching.MemoryCache cache = typefaces.TypefaceCompat.typefaceCache;
            int assetCookie = typedValue.assetCookie;
            // The cache key includes the asset cookie and the style. As a result, the same font
            // resource requested as bold and as normal is cached as two entries.
            Typeface typeface = (Typeface) cache.get(typefaces.TypefaceCompat.cacheKey(resources, resourceId, path, assetCookie, style));
            if (typeface != null) {
                fontCallback.onFontRetrieved(typeface);
                return typeface;
            }
            String message = "Failed to read xml resource ";
            Exception exception;
            try {
                // A path ending in .xml is read as a font family description, and any other path
                // is loaded as a single font file. The check ignores case, so .XML also matches.
                if (path.toLowerCase().endsWith(".xml")) {
                    fonts.FontFamilyEntry entry;
                    // The parser holds native memory, so it is closed as soon as the family is read.
                    try (android.content.res.XmlResourceParser parser = resources.getXml(resourceId)) {
                        entry = fontxml.FontXmlParser.parse(parser, resources);
                    }
                    if (entry == null) {
                        Log.e("ResourcesCompat", "Failed to find font-family tag");
                        fontCallback.onFontRetrievalFailed();
                        return null;
                    }
                    // The family result is returned directly, without the cache write or the
                    // callback in this method. fontCallback is handed to createFromFamily instead.
                    return typefaces.TypefaceCompat.createFromFamily(context, entry, resources, resourceId, path, typedValue.assetCookie, style, fontCallback);
                }
                Typeface loaded = typefaces.TypefaceCompat.IMPL.createFromFontFile(context, resources, resourceId, path, style);
                if (loaded != null) {
                    // Only a successfully loaded typeface is cached, so a failed load is retried
                    // on the next call.
                    cache.put(typefaces.TypefaceCompat.cacheKey(resources, resourceId, path, assetCookie, style), loaded);
                }
                if (loaded != null) {
                    fontCallback.onFontRetrieved(loaded);
                } else {
                    fontCallback.onFontRetrievalFailed();
                }
                return loaded;
            } catch (XmlPullParserException e) {
                exception = e;
                message = "Failed to parse xml resource ";
            } catch (IOException e) {
                exception = e;
            }
            Log.e("ResourcesCompat", message.concat(path), exception);
        }
        fontCallback.onFontRetrievalFailed();
        return null;
    }

    public final JSONObject parseSettingsResponse(network.HttpResponse response) {
        JSONObject json;
        // Only codes 200 to 203 count as success. For example, a 204 is logged as a failure and
        // the method returns null.
        int code = response.code;
        crashlog.Logger logger = (crashlog.Logger) this.tertiary;
        logger.debug("Settings response code was: " + code);
        boolean success = code == 200 || code == 201 || code == 202 || code == 203;
        String body = response.body;
        if (!success) {
            ((crashlog.Logger) this.tertiary).error(text.Strings.startBuilder("Settings request failed; (status: ", code, ") from ").append((String) this.primary).toString(), null);
            return null;
        }
        // A body that is not a JSON object, including null, is logged twice and yields null rather
        // than an exception.
        try {
            json = new JSONObject(body);
        } catch (Exception e) {
            ((crashlog.Logger) this.tertiary).warn("Failed to parse settings JSON from " + ((String) this.primary), e);
            ((crashlog.Logger) this.tertiary).warn("Settings response " + body, null);
            json = null;
        }
        return json;
    }

    /**
     * Returns the model stored under the key when it is of modelClass; otherwise the factory
     * creates one with the creation extras, and it replaces what the key held.
     */
    public final androidx.lifecycle.ViewModel get(Class modelClass, String key) {
        // A missing key gives null from the store. isInstance(null) is false, so the factory then
        // creates the model. A stored model of an unrelated class is also replaced.
        checks.Preconditions.checkNotNullParameter(key, "key");
        ViewModelStore store = (ViewModelStore) this.primary;
        androidx.lifecycle.ViewModel model = store.get(key);
        if (modelClass.isInstance(model)) {
            return model;
        }
        // The factory always receives the extras chosen in the constructor, never per-call extras.
        model = ((androidx.lifecycle.ViewModelFactory) this.secondary).create(modelClass, (viewmodel.CreationExtras) this.tertiary);
        store.put(key, model);
        return model;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // For kind 5 the copy is deep. The new holder's primary is a clone, its constructor clones
        // that again into secondary, and every event in the list is cloned into the new list. All
        // other kinds go to Object.clone.
        if (this.kind == 5) {
            ObjectHolder holder = new ObjectHolder(((com.google.android.gms.internal.measurement.AnalyticsEvent) this.primary).clone());
            Iterator it = ((List) this.tertiary).iterator();
            while (it.hasNext()) {
                ((List) holder.tertiary).add(((com.google.android.gms.internal.measurement.AnalyticsEvent) it.next()).clone());
            }
            return holder;
        }
        return super.clone();
    }

    // Sends telemetry unless the last recorded send was less than 30 minutes ago.
    public final synchronized void throttledFetch(int resultStatusCode, int latencyMillis, long startTimeMillis, long endTimeMillis) {
        // This checks that the hub's clock exists, but the time itself is read from
        // SystemClock.elapsedRealtime, which counts from boot and is unaffected by changes to
        // wall-clock time.
        Objects.requireNonNull(((MeasurementHub) this.primary).clock);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // For example, with the last send recorded at 1,000,000 ms and the time now 2,700,000 ms,
        // the gap is 1,700,000, which is less than 1,800,000, so nothing is sent. The method is
        // synchronized so that two callers cannot both pass this check at the same moment.
        if (((AtomicLong) this.tertiary).get() == -1 || elapsedRealtime - ((AtomicLong) this.tertiary).get() >= 1800000) {
            telemetry.TelemetryClient client = (telemetry.TelemetryClient) this.secondary;
            // Exactly one method invocation entry is sent, built from the caller's status code,
            // start and end times, and latency.
            telemetry.TelemetryData data = new telemetry.TelemetryData(0, Arrays.asList(new telemetry.MethodInvocation(36301, resultStatusCode, 0, startTimeMillis, endTimeMillis, null, null, 0, latencyMillis)));
            tasks.Task task = ((telemetryclient.TelemetryClientImpl) client).log(data);
            // Tertiary is not written in this method. The listener receives this holder and the
            // send time taken above.
            completion.TelemetryLoggedListener listener = new completion.TelemetryLoggedListener(this, elapsedRealtime);
            Objects.requireNonNull(task);
            task.addListener(tasks.TaskExecutors.DEFAULT, listener);
        }
    }

    /**
     * Kind 18 HMAC key. The checks run in order: parameters, key material, size, then ID
     * requirement. For example, parameters for 32 bytes with 16 bytes of material fail with "Key
     * size mismatch".
     */
    public final mac.HmacKey buildHmacKey() throws GeneralSecurityException {
        mac.HmacParameters parameters = (mac.HmacParameters) this.primary;
        if (parameters == null) {
            throw new GeneralSecurityException("Cannot build without parameters and/or key material");
        }
        core.SecretBytes keyMaterial = (core.SecretBytes) this.secondary;
        if (keyMaterial == null) {
            throw new GeneralSecurityException("Cannot build without parameters and/or key material");
        }
        if (parameters.keySizeBytes != keyMaterial.size()) {
            throw new GeneralSecurityException("Key size mismatch");
        }
        mac.HmacVariant noPrefix = mac.HmacVariant.NO_PREFIX;
        mac.HmacVariant variant = parameters.variant;
        // The ID requirement in tertiary must be present exactly when the variant adds a prefix.
        // It must be non-null for any prefixed variant and null for NO_PREFIX. variantPrefix
        // depends on this rule when it unboxes tertiary.
        if ((variant != noPrefix) && this.tertiary == null) {
            throw new GeneralSecurityException("Cannot create key without ID requirement with parameters with ID requirement");
        }
        if (variant == noPrefix) {
            if (this.tertiary != null) {
                throw new GeneralSecurityException("Cannot create key with ID requirement with parameters without ID requirement");
            }
        }
        // variantPrefix takes its default branch here, because kind 18 is not one of the cases
        // from 12 to 16.
        return new mac.HmacKey(parameters, variantPrefix());
    }

    // Output prefix of the key: empty, or a marker byte followed by the ID requirement.
    public final util.Bytes variantPrefix() {
        // The kind selects the parameters class: 12 AES-EAX, 13 AES-GCM, 14 AES-GCM-SIV, 15
        // AES-SIV, 16 AES-CMAC, and any other kind HMAC. A prefix is five bytes, a marker followed
        // by the ID written big-endian, ByteBuffer's default order. For example, TINK with ID
        // 0x01020304 gives 01 01 02 03 04, and CRUNCHY with the same ID gives 00 01 02 03 04.
        switch (this.kind) {
            case 12: {
                aead.AesEaxVariant variant = ((aead.AesEaxParameters) this.primary).variant;
                if (variant == aead.AesEaxVariant.NO_PREFIX) {
                    return util.Bytes.copyFrom(new byte[0]);
                }
                if (variant == aead.AesEaxVariant.CRUNCHY) {
                    return util.Bytes.copyFrom(ByteBuffer.allocate(5).put((byte) 0).putInt(((Integer) this.tertiary).intValue()).array());
                }
                if (variant == aead.AesEaxVariant.TINK) {
                    return util.Bytes.copyFrom(ByteBuffer.allocate(5).put((byte) 1).putInt(((Integer) this.tertiary).intValue()).array());
                }
                throw new IllegalStateException("Unknown AesEaxParameters.Variant: " + ((aead.AesEaxParameters) this.primary).variant);
            }
            case 13: {
                aead.AesGcmVariant variant = ((aead.AesGcmParameters) this.primary).variant;
                if (variant == aead.AesGcmVariant.NO_PREFIX) {
                    return util.Bytes.copyFrom(new byte[0]);
                }
                if (variant == aead.AesGcmVariant.CRUNCHY) {
                    return util.Bytes.copyFrom(ByteBuffer.allocate(5).put((byte) 0).putInt(((Integer) this.tertiary).intValue()).array());
                }
                if (variant == aead.AesGcmVariant.TINK) {
                    return util.Bytes.copyFrom(ByteBuffer.allocate(5).put((byte) 1).putInt(((Integer) this.tertiary).intValue()).array());
                }
                throw new IllegalStateException("Unknown AesGcmParameters.Variant: " + ((aead.AesGcmParameters) this.primary).variant);
            }
            case 14: {
                aead.AesGcmSivVariant variant = ((aead.AesGcmSivParameters) this.primary).variant;
                if (variant == aead.AesGcmSivVariant.NO_PREFIX) {
                    return util.Bytes.copyFrom(new byte[0]);
                }
                if (variant == aead.AesGcmSivVariant.CRUNCHY) {
                    return util.Bytes.copyFrom(ByteBuffer.allocate(5).put((byte) 0).putInt(((Integer) this.tertiary).intValue()).array());
                }
                if (variant == aead.AesGcmSivVariant.TINK) {
                    return util.Bytes.copyFrom(ByteBuffer.allocate(5).put((byte) 1).putInt(((Integer) this.tertiary).intValue()).array());
                }
                throw new IllegalStateException("Unknown AesGcmSivParameters.Variant: " + ((aead.AesGcmSivParameters) this.primary).variant);
            }
            case 15: {
                daead.AesSivVariant variant = ((daead.AesSivParameters) this.primary).variant;
                if (variant == daead.AesSivVariant.NO_PREFIX) {
                    return util.Bytes.copyFrom(new byte[0]);
                }
                if (variant == daead.AesSivVariant.CRUNCHY) {
                    return util.Bytes.copyFrom(ByteBuffer.allocate(5).put((byte) 0).putInt(((Integer) this.tertiary).intValue()).array());
                }
                if (variant == daead.AesSivVariant.TINK) {
                    return util.Bytes.copyFrom(ByteBuffer.allocate(5).put((byte) 1).putInt(((Integer) this.tertiary).intValue()).array());
                }
                throw new IllegalStateException("Unknown AesSivParameters.Variant: " + ((daead.AesSivParameters) this.primary).variant);
            }
            case 16: {
                mac.AesCmacVariant variant = ((mac.AesCmacParameters) this.primary).variant;
                if (variant == mac.AesCmacVariant.NO_PREFIX) {
                    return util.Bytes.copyFrom(new byte[0]);
                }
                // LEGACY and CRUNCHY produce the same prefix bytes, marker 0. Only TINK uses
                // marker 1.
                if (variant == mac.AesCmacVariant.LEGACY) {
                    return util.Bytes.copyFrom(ByteBuffer.allocate(5).put((byte) 0).putInt(((Integer) this.tertiary).intValue()).array());
                }
                if (variant == mac.AesCmacVariant.CRUNCHY) {
                    return util.Bytes.copyFrom(ByteBuffer.allocate(5).put((byte) 0).putInt(((Integer) this.tertiary).intValue()).array());
                }
                if (variant == mac.AesCmacVariant.TINK) {
                    return util.Bytes.copyFrom(ByteBuffer.allocate(5).put((byte) 1).putInt(((Integer) this.tertiary).intValue()).array());
                }
                throw new IllegalStateException("Unknown AesCmacParametersParameters.Variant: " + ((mac.AesCmacParameters) this.primary).variant);
            }
            default: {
                mac.HmacVariant variant = ((mac.HmacParameters) this.primary).variant;
                if (variant == mac.HmacVariant.NO_PREFIX) {
                    return util.Bytes.copyFrom(new byte[0]);
                }
                if (variant == mac.HmacVariant.LEGACY) {
                    return util.Bytes.copyFrom(ByteBuffer.allocate(5).put((byte) 0).putInt(((Integer) this.tertiary).intValue()).array());
                }
                if (variant == mac.HmacVariant.CRUNCHY) {
                    return util.Bytes.copyFrom(ByteBuffer.allocate(5).put((byte) 0).putInt(((Integer) this.tertiary).intValue()).array());
                }
                if (variant == mac.HmacVariant.TINK) {
                    return util.Bytes.copyFrom(ByteBuffer.allocate(5).put((byte) 1).putInt(((Integer) this.tertiary).intValue()).array());
                }
                throw new IllegalStateException("Unknown HmacParameters.Variant: " + ((mac.HmacParameters) this.primary).variant);
            }
        }
    }

    public final aead.AesEaxKey buildAesEaxKey() throws GeneralSecurityException {
        core.SecretBytes keyBytes;
        aead.AesEaxParameters parameters = (aead.AesEaxParameters) this.primary;
        // The assignment inside the condition runs only when parameters is non-null, so both null
        // cases give the same message.
        if (parameters == null || (keyBytes = (core.SecretBytes) this.secondary) == null) {
            throw new GeneralSecurityException("Cannot build without parameters and/or key material");
        }
        if (parameters.keySizeBytes != keyBytes.size()) {
            throw new GeneralSecurityException("Key size mismatch");
        }
        aead.AesEaxVariant noPrefix = aead.AesEaxVariant.NO_PREFIX;
        aead.AesEaxVariant variant = parameters.variant;
        // The same ID-requirement rule as in buildHmacKey applies. Checking it before
        // variantPrefix keeps that method from unboxing a null ID.
        if ((variant != noPrefix) && this.tertiary == null) {
            throw new GeneralSecurityException("Cannot create key without ID requirement with parameters with ID requirement");
        }
        if (variant == noPrefix) {
            if (this.tertiary != null) {
                throw new GeneralSecurityException("Cannot create key with ID requirement with parameters without ID requirement");
            }
        }
        return new aead.AesEaxKey(parameters, variantPrefix());
    }

    public final aead.AesGcmKey buildAesGcmKey() throws GeneralSecurityException {
        core.SecretBytes keyBytes;
        aead.AesGcmParameters parameters = (aead.AesGcmParameters) this.primary;
        // Kind 13 AES-GCM key. The checks and the prefix follow the same sequence as the other key
        // builders.
        if (parameters == null || (keyBytes = (core.SecretBytes) this.secondary) == null) {
            throw new GeneralSecurityException("Cannot build without parameters and/or key material");
        }
        if (parameters.keySizeBytes != keyBytes.size()) {
            throw new GeneralSecurityException("Key size mismatch");
        }
        aead.AesGcmVariant noPrefix = aead.AesGcmVariant.NO_PREFIX;
        aead.AesGcmVariant variant = parameters.variant;
        if ((variant != noPrefix) && this.tertiary == null) {
            throw new GeneralSecurityException("Cannot create key without ID requirement with parameters with ID requirement");
        }
        if (variant == noPrefix) {
            if (this.tertiary != null) {
                throw new GeneralSecurityException("Cannot create key with ID requirement with parameters without ID requirement");
            }
        }
        return new aead.AesGcmKey(parameters, variantPrefix());
    }

    public final aead.AesGcmSivKey buildAesGcmSivKey() throws GeneralSecurityException {
        core.SecretBytes keyBytes;
        aead.AesGcmSivParameters parameters = (aead.AesGcmSivParameters) this.primary;
        // Kind 14 AES-GCM-SIV key. variantPrefix reads primary as AesGcmSivParameters for this
        // kind.
        if (parameters == null || (keyBytes = (core.SecretBytes) this.secondary) == null) {
            throw new GeneralSecurityException("Cannot build without parameters and/or key material");
        }
        if (parameters.keySizeBytes != keyBytes.size()) {
            throw new GeneralSecurityException("Key size mismatch");
        }
        aead.AesGcmSivVariant noPrefix = aead.AesGcmSivVariant.NO_PREFIX;
        aead.AesGcmSivVariant variant = parameters.variant;
        if ((variant != noPrefix) && this.tertiary == null) {
            throw new GeneralSecurityException("Cannot create key without ID requirement with parameters with ID requirement");
        }
        if (variant == noPrefix) {
            if (this.tertiary != null) {
                throw new GeneralSecurityException("Cannot create key with ID requirement with parameters without ID requirement");
            }
        }
        return new aead.AesGcmSivKey(parameters, variantPrefix());
    }

    public final daead.AesSivKey buildAesSivKey() throws GeneralSecurityException {
        core.SecretBytes keyBytes;
        daead.AesSivParameters parameters = (daead.AesSivParameters) this.primary;
        // Kind 15 AES-SIV key, which uses the deterministic-AEAD parameter and variant types.
        if (parameters == null || (keyBytes = (core.SecretBytes) this.secondary) == null) {
            throw new GeneralSecurityException("Cannot build without parameters and/or key material");
        }
        if (parameters.keySizeBytes != keyBytes.size()) {
            throw new GeneralSecurityException("Key size mismatch");
        }
        daead.AesSivVariant noPrefix = daead.AesSivVariant.NO_PREFIX;
        daead.AesSivVariant variant = parameters.variant;
        if ((variant != noPrefix) && this.tertiary == null) {
            throw new GeneralSecurityException("Cannot create key without ID requirement with parameters with ID requirement");
        }
        if (variant == noPrefix) {
            if (this.tertiary != null) {
                throw new GeneralSecurityException("Cannot create key with ID requirement with parameters without ID requirement");
            }
        }
        return new daead.AesSivKey(parameters, variantPrefix());
    }

    /**
     * Kind 16 AES-CMAC key. Unlike the AEAD builders, the parameters and material null checks are
     * separate but give the same message.
     */
    public final mac.AesCmacKey buildAesCmacKey() throws GeneralSecurityException {
        mac.AesCmacParameters parameters = (mac.AesCmacParameters) this.primary;
        if (parameters == null) {
            throw new GeneralSecurityException("Cannot build without parameters and/or key material");
        }
        core.SecretBytes keyMaterial = (core.SecretBytes) this.secondary;
        if (keyMaterial == null) {
            throw new GeneralSecurityException("Cannot build without parameters and/or key material");
        }
        if (parameters.keySizeBytes != keyMaterial.size()) {
            throw new GeneralSecurityException("Key size mismatch");
        }
        mac.AesCmacVariant variant = parameters.variant;
        mac.AesCmacVariant noPrefix = mac.AesCmacVariant.NO_PREFIX;
        if ((variant != noPrefix) && this.tertiary == null) {
            throw new GeneralSecurityException("Cannot create key without ID requirement with parameters with ID requirement");
        }
        if (variant == noPrefix) {
            if (this.tertiary != null) {
                throw new GeneralSecurityException("Cannot create key with ID requirement with parameters without ID requirement");
            }
        }
        return new mac.AesCmacKey(parameters, variantPrefix());
    }

    public final mac.AesCmacParameters buildAesCmacParameters() throws GeneralSecurityException {
        // Kind 17. The key size and tag size must have been set through setKeySize and setTagSize.
        // The variant defaults to NO_PREFIX from the constructor, so "variant not set" appears
        // only if tertiary was cleared.
        Integer keySize = (Integer) this.primary;
        if (keySize == null) {
            throw new GeneralSecurityException("key size not set");
        }
        if (((Integer) this.secondary) == null) {
            throw new GeneralSecurityException("tag size not set");
        }
        mac.AesCmacVariant variant = (mac.AesCmacVariant) this.tertiary;
        if (variant == null) {
            throw new GeneralSecurityException("variant not set");
        }
        return new mac.AesCmacParameters(keySize, (Integer) this.secondary, variant);
    }

    public final keyset.Keyset buildPrimaryKeyset() throws GeneralSecurityException {
        // Primary is cleared after a successful build, so this check makes a second build fail
        // with IllegalStateException instead of reusing the list.
        if (((ArrayList) this.primary) == null) {
            throw new IllegalStateException("cannot call build() twice");
        }
        // A null primary ID is allowed and skips the search. A non-null ID must match the id of at
        // least one entry. For example, entries with ids 5 and 7 and a primary of 9 throw.
        if (((Integer) this.tertiary) != null) {
            boolean contains = false;
            int intValue = ((Integer) this.tertiary).intValue();
            Iterator it = ((ArrayList) this.primary).iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                if (((keyset.KeysetEntry) it.next()).id == intValue) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                throw new GeneralSecurityException("primary key ID is not present in entries");
            }
        }
        // The entries are wrapped unmodifiable but not copied. Nulling primary next removes the
        // builder's own handle to the list.
        keyset.Keyset result = new keyset.Keyset((keyset.KeysetAnnotations) this.secondary, Collections.unmodifiableList((ArrayList) this.primary), (Integer) this.tertiary);
        this.primary = null;
        return result;
    }

    public final transport.TransportContext buildTransportContext() {
        // Each missing required field adds its name, so both missing give "Missing required
        // properties: backendName priority". Secondary, the extras, is optional and may be null.
        String missing = "";
        if (((String) this.primary) == null) {
            missing = missing.concat(" backendName");
        }
        if (((priority.Priority) this.tertiary) == null) {
            missing = missing.concat(" priority");
        }
        if (missing.isEmpty()) {
            return new transport.TransportContext((String) this.primary, (byte[]) this.secondary, (priority.Priority) this.tertiary);
        }
        throw new IllegalStateException("Missing required properties:".concat(missing));
    }

    public final installations.TokenResult buildTokenInfo() {
        // Only the expiration timestamp is required. The token in primary and the response code in
        // tertiary may be null.
        String missing = "";
        if (((Long) this.secondary) == null) {
            missing = missing.concat(" tokenExpirationTimestamp");
        }
        if (missing.isEmpty()) {
            return new installations.TokenResult((String) this.primary, (Long) this.secondary, (installations.TokenResponseCode) this.tertiary);
        }
        throw new IllegalStateException("Missing required properties:".concat(missing));
    }

    public static HashMap buildAppInfoMap(settings.SettingsRequest request) {
        HashMap params = new HashMap();
        params.put("build_version", request.buildVersion);
        params.put("display_version", request.displayVersion);
        params.put("source", Integer.toString(request.source));
        String instanceId = request.instanceId;
        // The instance entry is left out when the id is null or empty, so the query never carries
        // an empty "instance=" pair.
        if (!TextUtils.isEmpty(instanceId)) {
            params.put("instance", instanceId);
        }
        return params;
    }

    public final model.NativeLibraryInfo buildLibraryInfo() {
        // All three strings are required. The builder collects every missing name before throwing,
        // so one exception reports all gaps.
        StringBuilder builder = new StringBuilder();
        if (((String) this.primary) == null) {
            builder.append(" arch");
        }
        if (((String) this.secondary) == null) {
            builder.append(" libraryName");
        }
        if (((String) this.tertiary) == null) {
            builder.append(" buildId");
        }
        if (builder.length() == 0) {
            return new model.NativeLibraryInfo((String) this.primary, (String) this.secondary, (String) this.tertiary);
        }
        throw new IllegalStateException(text.Strings.concatBuilder("Missing required properties:", builder));
    }

    public final scheduling.ConfigValue buildDeltaFlags() {
        String missing = "";
        if (((Long) this.primary) == null) {
            missing = missing.concat(" delta");
        }
        if (((Long) this.secondary) == null) {
            missing = missing.concat(" maxAllowedDelay");
        }
        if (((Set) this.tertiary) == null) {
            // All three fields are required. The missing names are gathered in the same way as in
            // the other value builders before one exception is thrown.
            missing = text.Strings.concat(missing, " flags");
        }
        if (missing.isEmpty()) {
            return new scheduling.ConfigValue((Long) this.primary, (Long) this.secondary, (Set) this.tertiary);
        }
        throw new IllegalStateException("Missing required properties:".concat(missing));
    }

    public static void putHeader(ObjectHolder holder, String name, String value) {
        // Null values are skipped, so an absent request field sends no header at all. A second put
        // under the same name replaces the earlier value.
        if (value != null) {
            ((Map) holder.tertiary).put(name, value);
        }
    }

    /**
     * The holder must be kind 24, whose tertiary is the header map fetchJson sends. The
     * installation id is fetched from the provider at the time of this call.
     */
    public static void addAppHeaders(ObjectHolder holder, settings.SettingsRequest request) {
        putHeader(holder, "X-CRASHLYTICS-GOOGLE-APP-ID", request.googleAppId);
        putHeader(holder, "X-CRASHLYTICS-API-CLIENT-TYPE", "android");
        putHeader(holder, "X-CRASHLYTICS-API-CLIENT-VERSION", "19.4.4");
        putHeader(holder, "Accept", "application/json");
        putHeader(holder, "X-CRASHLYTICS-DEVICE-MODEL", request.deviceModel);
        putHeader(holder, "X-CRASHLYTICS-OS-BUILD-VERSION", request.osBuildVersion);
        putHeader(holder, "X-CRASHLYTICS-OS-DISPLAY-VERSION", request.osDisplayVersion);
        putHeader(holder, "X-CRASHLYTICS-INSTALLATION-ID", request.installIdProvider.getInstallIds().crashlyticsInstallId);
    }

    /**
     * The writer gets both encoder maps and the fallback encoder, but the top-level LogRequest must
     * have an entry in the map from primary or EncodingException is thrown.
     */
    public final void encodeWith(logrequest.LogRequest request, ByteArrayOutputStream byteArrayOutputStream) throws IOException {
        Map encoderMap;
        encoding.ProtobufWriter writer = new encoding.ProtobufWriter(byteArrayOutputStream, encoderMap = (Map) this.primary, (Map) this.secondary, (codec.DefaultEncoder) this.tertiary);
        // The lookup uses the exact class as the key, so an encoder registered for a supertype
        // does not match.
        codec.ObjectEncoder objectEncoder = (codec.ObjectEncoder) encoderMap.get(logrequest.LogRequest.class);
        if (objectEncoder != null) {
            objectEncoder.encode(request, writer);
            return;
        }
        throw new codec.EncodingException("No encoder for " + String.valueOf(logrequest.LogRequest.class));
    }

    public static String buildUrl(String url, Map params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        Iterator it = params.entrySet().iterator();
        // The map must have at least one entry, because the first next is unguarded and an empty
        // map throws NoSuchElementException. Keys are appended as they are, while values are
        // URL-encoded as UTF-8, and a null value becomes an empty value.
        Map.Entry entry = (Map.Entry) it.next();
        sb.append((String) entry.getKey());
        sb.append("=");
        sb.append(entry.getValue() == null ? "" : URLEncoder.encode((String) entry.getValue(), "UTF-8"));
        while (it.hasNext()) {
            Map.Entry nextEntry = (Map.Entry) it.next();
            sb.append("&");
            sb.append((String) nextEntry.getKey());
            sb.append("=");
            sb.append(nextEntry.getValue() == null ? "" : URLEncoder.encode((String) nextEntry.getValue(), "UTF-8"));
        }
        String query = sb.toString();
        if (query.isEmpty()) {
            return url;
        }
        // For example, base u with {a: "x y"} gives u?a=x+y. Base u?b=1 gives u?b=1&a=x+y, and
        // u?b=1& gives u?b=1&a=x+y without a doubled separator.
        if (url.contains("?")) {
            return text.Strings.concat(url, url.endsWith("&") ? query : "&".concat(query));
        }
        return url + "?" + query;
    }

    public final network.HttpResponse fetchJson() throws IOException {
        workers.Worker worker = workers.Workers.NETWORK;
        // Asserts that the call runs on the network worker, because the request blocks while it
        // connects and reads.
        workers.Worker.assertThread(new conditions.ThreadCondition(3, worker), threads.ThreadChecks.NETWORK);
        String body = null;
        InputStream inputStream = null;
        HttpsURLConnection connection = null;
        int responseCode;
        try {
            String url = buildUrl((String) this.primary, (Map) this.secondary);
            String message = "GET Request URL: " + url;
            if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                Log.v("FirebaseCrashlytics", message, null);
            }
            connection = (HttpsURLConnection) new URL(url).openConnection();
            // Connecting and each read may each wait up to 10 seconds before a timeout exception
            // is thrown.
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestMethod("GET");
            // The headers come from the map filled by putHeader and addAppHeaders, so those calls
            // must happen before this one.
            for (Map.Entry entry : (Set<Map.Entry>) ((Map) this.tertiary).entrySet()) {
                connection.addRequestProperty((String) entry.getKey(), (String) entry.getValue());
            }
            connection.connect();
            responseCode = connection.getResponseCode();
            // HttpURLConnection throws IOException here for error statuses of 400 and above. Such
            // responses reach the caller as that exception through the cleanup path, not as an
            // HttpResponse.
            inputStream = connection.getInputStream();
            if (inputStream != null) {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                // The body is decoded as UTF-8 and read in 8192-character chunks until end of
                // stream, so responses of any length are collected.
                char[] buffer = new char[8192];
                StringBuilder sb = new StringBuilder();
                while (true) {
                    int read = bufferedReader.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    sb.append(buffer, 0, read);
                }
                body = sb.toString();
            }
        } catch (Throwable th) {
            // On any failure the stream and connection are released before the exception is
            // rethrown unchanged.
            if (inputStream != null) {
                inputStream.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
            throw th;
        }
        if (inputStream != null) {
            inputStream.close();
        }
        // connection is always set on this path, because reaching here means openConnection
        // succeeded.
        connection.disconnect();
        return new network.HttpResponse(body, responseCode);
    }

    public final void setBackendName(String name) {
        if (name == null) {
            throw new NullPointerException("Null backendName");
        }
        this.primary = name;
    }

    public final void setKeySize(int keySize) throws InvalidAlgorithmParameterException {
        // Only 16-byte and 32-byte keys are accepted. The message reports bits, so setKeySize(24)
        // gives "Invalid key size 192".
        if ((keySize != 16) && (keySize != 32)) {
            throw new InvalidAlgorithmParameterException(String.format("Invalid key size %d; only 128-bit and 256-bit AES keys are supported", keySize * 8));
        }
        this.primary = keySize;
    }

    public final void setPriority(priority.Priority newPriority) {
        if (newPriority == null) {
            throw new NullPointerException("Null priority");
        }
        this.tertiary = newPriority;
    }

    public final void setTagSize(int tagSize) throws GeneralSecurityException {
        // The tag size is in bytes and must be between 10 and 16 inclusive. For example, 9 or 17
        // is rejected before the slot changes.
        if (tagSize < 10 || tagSize > 16) {
            throw new GeneralSecurityException(text.Strings.concatInt("Invalid tag size for AesCmacParameters: ", tagSize));
        }
        this.secondary = tagSize;
    }

    @Override
    public final void onUploadComplete(String appId, int responseCode, Throwable error, byte[] body, Map headers) {
        // Kind 8 reports one queued row, kind 9 hands off to the engine, and every other kind, in
        // practice kind 10, settles one stored batch.
        switch (this.kind) {
            case 8: {
                HubComponent component = (HubComponent) this.primary;
                component.checkOnWorkerThread();
                QueuedUpload upload = (QueuedUpload) this.tertiary;
                UploadResult result;
                // For a row upload, 200, 204 and 304 with no exception count as success. Any other
                // outcome is a failure.
                if ((responseCode == 200 || responseCode == 204 || responseCode == 304) && error == null) {
                    MeasurementHub.checkInitialized(((MeasurementHub) component.hub).log);
                    ((MeasurementHub) component.hub).log.verbose.logValue(upload.rowId, "[sgtm] Upload succeeded for row_id");
                    result = UploadResult.SUCCESS;
                } else {
                    MeasurementHub.checkInitialized(((MeasurementHub) component.hub).log);
                    ((MeasurementHub) component.hub).log.error.logFormat("[sgtm] Upload failed for row_id. response, exception", upload.rowId, Integer.valueOf(responseCode), error);
                    // A failed code becomes BACKOFF when it appears in the flag's comma-separated
                    // list. For example, with a list "a,b", a response code equal to b backs off,
                    // and any other code is FAILURE.
                    result = Arrays.asList(((String) Flags.backoffStatusCodes.get(null)).split(",")).contains(String.valueOf(responseCode)) ? UploadResult.BACKOFF : UploadResult.FAILURE;
                }
                ServiceConnector connector = ((MeasurementHub) component.hub).getServiceConnector();
                analytics.UploadStatus status = new analytics.UploadStatus(result.code, upload.rowId, upload.timestamp);
                connector.checkOnWorkerThread();
                connector.checkInitialized();
                AppMetadata metadata = connector.createAppMetadata(true);
                // The status is handed to the service before the result is published below, so a
                // woken waiter sees a status update that has already been sent.
                connector.runOnService(new runnables.ServiceTask(connector, metadata, status, 12));
                MeasurementHub.checkInitialized(((MeasurementHub) component.hub).log);
                ((MeasurementHub) component.hub).log.verbose.logValues(upload.rowId, result, "[sgtm] Updated status for row_id");
                // Waiters on the same AtomicReference are woken by notifyAll. Setting the value
                // inside the lock means a waiter that rechecks it under the lock cannot miss the
                // result.
                synchronized ((AtomicReference) this.secondary) {
                    ((AtomicReference) this.secondary).set(result);
                    ((AtomicReference) this.secondary).notifyAll();
                }
                return;
            }
            case 9:
                ((MeasurementEngine) this.tertiary).handleUploadResponse(true, responseCode, error, body, (String) this.primary, (List) this.secondary);
                return;
            default: {
                UploadBatch batch = (UploadBatch) this.secondary;
                MeasurementEngine engine = (MeasurementEngine) this.tertiary;
                String batchAppId = (String) this.primary;
                // This must run on the engine's worker thread with the engine initialized. Both
                // checks come before any database work.
                engine.getWorker().checkOnWorkerThread();
                engine.checkInitialized();
                try {
                    if (body == null) {
                        body = new byte[0];
                    }
                    // Batch uploads accept only 200 and 204 as success, so a 304 that would
                    // succeed for a row upload is retried here.
                    boolean succeeded = responseCode == 200 || responseCode == 204;
                    if (succeeded && error == null) {
                        analytics.EventDatabase database = engine.database;
                        MeasurementEngine.checkRegistered(database);
                        database.deleteBatch(batch.id);
                        engine.getLog().verbose.logValues(batchAppId, Integer.valueOf(responseCode), "Successfully uploaded batch from upload queue. appId, status");
                        NetworkMonitor monitor = engine.networkMonitor;
                        MeasurementEngine.checkRegistered(monitor);
                        if (monitor.isConnected()) {
                            if (database.hasQueuedBatches(batchAppId)) {
                                // When another batch for the same app is queued and the network is
                                // up, rescheduling is skipped and it is sent as soon as the finally
                                // block has cleared the in-progress flag.
                                engine.uploadQueued(batchAppId);
                                // This early return skips scheduleNextUpload, but the finally
                                // block still runs.
                                return;
                            }
                        }
                    } else {
                        String responseText = new String(body, StandardCharsets.UTF_8);
                        // At most the first 32 characters of the body are logged, and only when
                        // there is no exception to report instead. An empty body gives an empty
                        // excerpt.
                        String excerpt = responseText.substring(0, Math.min(32, responseText.length()));
                        engine.getLog().warning.logFormat("Network upload failed. Will retry later. appId, status, error", batchAppId, Integer.valueOf(responseCode), error == null ? excerpt : error);
                        analytics.EventDatabase database = engine.database;
                        MeasurementEngine.checkRegistered(database);
                        database.markBatchForRetry(batch.id);
                    }
                    // Runs after a failure, or after a success with no further batch to send
                    // immediately.
                    engine.scheduleNextUpload();
                } finally {
                    // The in-progress flag is cleared on every exit, including exceptions, so a
                    // failed callback cannot block later uploads. Pending callbacks are processed
                    // only after that.
                    engine.uploadInProgress = false;
                    engine.processPendingCallbacks();
                }
                return;
            }
        }
    }

    @Override
    public final void readChunk(queue.ElementInputStream input, int length) throws IOException {
        try {
            // Primary is the destination buffer, and secondary[0] is a running write offset shared
            // across calls. For example, an offset of 0 and a length of 10 fill bytes 0 to 9 and
            // leave the offset at 10.
            input.read((byte[]) this.primary, ((int[]) this.secondary)[0], length);
            ((int[]) this.secondary)[0] = ((int[]) this.secondary)[0] + length;
        } finally {
            // The stream is closed after each chunk, even when the read throws, so every call
            // consumes its own stream.
            input.close();
        }
    }
}
