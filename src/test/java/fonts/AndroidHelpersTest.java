/*
 * Robolectric tests for Android-facing helpers: styled attribute reads and font loading through
 * ObjectHolder, result delivery on a Handler, a Gservices lookup with a static cache, package
 * availability checks, view model storage, dialog notification and observer registration. The
 * shared FontCallback records each font or failure in events, so tests assert both which callbacks
 * fired and their order. resetGservices clears the static cache before each test so values do not
 * carry between tests.
 */
package fonts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelFactory;
import androidx.lifecycle.ViewModelStoreOwner;

import app.core.ConfigHelper;
import app.core.DialogHost;
import app.core.ObjectHolder;

import com.google.android.gms.internal.measurement.GservicesCacheHolder;
import com.google.android.gms.internal.measurement.GservicesContext;
import com.google.android.gms.internal.measurement.GservicesUri;
import com.google.android.gms.internal.measurement.ViewModelStore;

import f0.GservicesProvider;
import font.FontCallback;
import fontrequest.TypefaceResult;
import j2.ApiClient;
import viewmodel.CreationExtras;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.AttributeSetBuilder;

@RunWith(RobolectricTestRunner.class)
public class AndroidHelpersTest {
    /**
     * The position in this array is the index that holder() pairs and the get methods use; index 6
     * is fontFamily.
     */
    private static final int[] ATTRS = {android.R.attr.enabled, android.R.attr.textColor, android.R.attr.background,
            android.R.attr.layout_width, android.R.attr.text, android.R.attr.maxLines, android.R.attr.fontFamily};

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Object> events = new ArrayList<>();
    private final FontCallback callback = new FontCallback() {
        @Override
        public void onFontRetrieved(Typeface typeface) {
            events.add(typeface);
        }

        @Override
        public void onFontRetrievalFailed() {
            events.add("failed");
        }
    };

    public static class Model extends ViewModel {
    }

    public static class Other extends ViewModel {
    }

    @Before
    public void resetGservices() {
        GservicesCacheHolder.CACHE.values = null;
    }

    /**
     * Takes pairs of an ATTRS index (as text) and a raw attribute value, then obtains the styled
     * attributes with no default style.
     */
    private ObjectHolder holder(String... pairs) {
        AttributeSetBuilder builder = Robolectric.buildAttributeSet();
        for (int i = 0; i < pairs.length; i += 2) {
            builder.addAttribute(ATTRS[Integer.parseInt(pairs[i])], pairs[i + 1]);
        }
        return ObjectHolder.obtain(context, builder.build(), ATTRS, 0);
    }

    private Typeface font(String resource, int style) {
        // Every font read goes through index 6 (fontFamily), passing the shared callback.
        return holder("6", resource).loadFont(6, style, callback);
    }

    private static void assertFile(String prefix, Typeface typeface) {
        // The shadow family name starts with the loaded font file's name and a dash, which shows
        // which file was picked.
        assertTrue(shadowOf(typeface).getFontDescription().getFamilyName().startsWith(prefix));
    }

    @Test
    public void styledAttributesReadValuesAndResolveReferences() {
        // Resource references such as @android:color/black are resolved, and index 6 is left
        // unset.
        ObjectHolder h = holder("0", "false", "1", "@android:color/black", "2", "@android:drawable/btn_default",
                "3", "12px", "4", "hello", "5", "3");
        assertFalse(h.getBoolean2(0, true));
        assertEquals(Color.BLACK, h.getColorStateList2(1).getDefaultColor());
        assertNotNull(h.getDrawable2(2));
        assertEquals(12, h.getDimensionPixelSize2(3, 0));
        assertEquals("hello", h.getString2(4));
        assertEquals("hello", h.getText2(4).toString());
        assertEquals(3, h.getInt2(5, 0));
        assertFalse(h.hasValue2(6));
        // Inline values come from the TypedArray.
        ObjectHolder inline = holder("1", "#ff0000", "2", "#00ff00");
        // Inline hex colors are parsed directly: a color state list for index 1 and a
        // ColorDrawable for index 2. An unset attribute gives a null drawable.
        assertEquals(Color.RED, inline.getColorStateList2(1).getDefaultColor());
        assertEquals(Color.GREEN, ((ColorDrawable) inline.getDrawable2(2)).getColor());
        assertNull(inline.getDrawable2(6));
    }

    @Test
    public void fontFileIsLoadedAndCached() {
        Typeface first = font("@font/mono_bold", Typeface.NORMAL);
        assertFile("mono_bold-", first);
        // The second request returns the cached instance, yet the callback still fires each time,
        // hence two events.
        assertSame(first, font("@font/mono_bold", Typeface.NORMAL));
        assertEquals(List.of(first, first), events);
        // Another style is a separate cache entry.
        Typeface bold = font("@font/mono_bold", Typeface.BOLD);
        assertNotSame(first, bold);
        assertEquals(Typeface.BOLD, bold.getStyle());
    }

    @Test
    public void fontFamilyLoadsTheBestFittingFont() {
        // For a family resource the file is chosen by the requested style: bold picks mono_bold
        // and italic picks mono_oblique.
        Typeface bold = font("@font/mono_family", Typeface.BOLD);
        assertFile("mono_bold-", bold);
        Typeface italic = font("@font/mono_family", Typeface.ITALIC);
        assertFile("mono_oblique-", italic);
        // A slant mismatch outweighs any weight difference.
        Typeface boldItalic = font("@font/mono_family", Typeface.BOLD_ITALIC);
        assertFile("mono_oblique-", boldItalic);
        assertEquals(List.of(bold, italic, boldItalic), events);
        // A family result is cached under its resource and style just like a single file.
        assertSame(bold, font("@font/mono_family", Typeface.BOLD));
    }

    @Test
    public void fontFamilyParserIsClosed() {
        Resources res = context.getResources();
        List<String> closed = new ArrayList<>();
        // Each call on the parser is proxied and its method name recorded, so the last recorded
        // name shows what loadFont did with the parser last.
        Resources tracking = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override
            public XmlResourceParser getXml(int id) {
                XmlResourceParser real = super.getXml(id);
                return (XmlResourceParser) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[] {XmlResourceParser.class}, (proxy, method, args) -> {
                            closed.add(method.getName());
                            return method.invoke(real, args);
                        });
            }
        };
        Context tracked = new ContextWrapper(context) {
            @Override
            public Resources getResources() {
                return tracking;
            }
        };
        // Reuses another holder's TypedArray but the tracking context, so the family XML is read
        // through the proxied parser.
        new ObjectHolder(tracked, (TypedArray) holder("6", "@font/mono_family").secondary).loadFont(6, Typeface.NORMAL, callback);
        assertEquals("close", closed.get(closed.size() - 1));
    }

    @Test
    public void fontErrorPaths() {
        try {
            // A color resource is not a font and throws NotFoundException. With no fontFamily set,
            // loadFont returns null. Neither path calls the callback.
            holder("1", "@android:color/black").loadFont(1, Typeface.NORMAL, callback);
            fail();
        } catch (Resources.NotFoundException expected) {
        }
        assertNull(holder().loadFont(6, Typeface.NORMAL, callback));
        assertTrue(events.isEmpty());
    }

    @Test
    public void deliverResultPostsOnTheHandler() {
        // deliverResult only posts to the handler, so nothing is delivered until the main looper
        // idles. A result with a typeface reaches onFontRetrieved, one without reaches
        // onFontRetrievalFailed, and posting order is kept.
        ConfigHelper helper = new ConfigHelper(callback, 0, new Handler(Looper.getMainLooper()));
        helper.deliverResult(new TypefaceResult(Typeface.SERIF, 0));
        helper.deliverResult(new TypefaceResult(null, 3));
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(Typeface.SERIF, "failed"), events);
    }

    /**
     * Inserts a key/value row through the content resolver at the Gservices URI.
     */
    private void putGservice(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        context.getContentResolver().insert(GservicesUri.CONTENT_URI, values);
    }

    @Test
    public void gservicesLookupCachesUntilChanged() {
        // Before any provider is registered, get returns null. The cache map exists afterwards but
        // holds no entry for the key.
        ConfigHelper lookup = new ConfigHelper(new GservicesContext(context), 0, "flag");
        // No provider: null, and nothing is cached.
        assertNull(lookup.get());
        assertFalse(GservicesCacheHolder.CACHE.values.containsKey("flag"));
        Robolectric.setupContentProvider(GservicesProvider.class, GservicesUri.CONTENT_URI.getAuthority());
        putGservice("flag", "one");
        // Once the provider is registered the value is read and cached. After the stored value
        // changes, get returns the new one instead of the cached "one".
        assertEquals("one", lookup.get());
        assertEquals("one", GservicesCacheHolder.CACHE.values.get("flag"));
        putGservice("flag", "two");
        assertEquals("two", lookup.get());
    }

    @Test
    public void availabilityReadsThePackageAndCachesPerVersion() {
        ConfigHelper helper = new ConfigHelper(new a2.ApiOptions());
        // Observed codes: 1 when the package is absent, 2 when its version is below the required
        // one, 0 when it is at least the required one.
        assertEquals(1, helper.getAvailability(context, new ApiClient(100)));
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        info.versionCode = 200;
        shadowOf(context.getPackageManager()).installPackage(info);
        // 100 stays cached as missing; 300 is too old.
        assertEquals(1, helper.getAvailability(context, new ApiClient(100)));
        assertEquals(2, helper.getAvailability(context, new ApiClient(300)));
        assertEquals(0, helper.getAvailability(context, new ApiClient(200)));
        // A cached success for a higher minimum covers a lower one.
        shadowOf(context.getPackageManager()).removePackage("com.google.android.gms");
        assertEquals(0, helper.getAvailability(context, new ApiClient(150)));
    }

    @Test
    public void viewModelsAreStoredByKeyAndClass() {
        // An empty anonymous subclass, so the test can check by identity that these extras reach
        // the factory.
        CreationExtras extras = new CreationExtras() {
        };
        List<CreationExtras> seen = new ArrayList<>();
        ViewModelFactory factory = (modelClass, given) -> {
            seen.add(given);
            return modelClass == Model.class ? new Model() : new Other();
        };
        ViewModelStore store = new ViewModelStore();
        // Supplies both the store and the default creation extras that the holder reads.
        class Owner implements ViewModelStoreOwner, HasDefaultViewModelProviderFactory {
            public ViewModelStore getViewModelStore() {
                return store;
            }

            public CreationExtras getDefaultViewModelCreationExtras() {
                return extras;
            }
        }
        ObjectHolder models = new ObjectHolder(new Owner(), new telemetry.ProviderFactory());
        // The first get creates the model under key k and the second returns the same stored
        // instance.
        ViewModel model = models.get(Model.class, "k");
        assertTrue(model instanceof Model);
        assertSame(model, models.get(Model.class, "k"));
        ObjectHolder custom = new ObjectHolder(store, factory, extras);
        // The store already holds a Model under k. Asking for Other under the same key makes the
        // factory build a new Other, which replaces it in the store. The factory runs once and
        // receives the given extras.
        ViewModel other = custom.get(Other.class, "k");
        assertTrue(other instanceof Other);
        assertSame(other, store.get("k"));
        assertEquals(List.of(extras), seen);
    }

    @Test
    public void notifyTargetHandsTheDialogToTheListener() {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        DialogHost host = new DialogHost();
        List<AlertDialog> got = new ArrayList<>();
        host.target = (i2.DialogListener) got::add;
        // notifyTarget passes the held dialog to the host's listener.
        new ConfigHelper(host, dialog).notifyTarget();
        assertEquals(List.of(dialog), got);
    }

    @Test
    public void registryObserverIsRegisteredOnConstruction() {
        core.ListenerRegistry registry = new core.ListenerRegistry();
        // Construction creates an observer that points back at the holder and registers it with
        // the registry.
        ObjectHolder holder = new ObjectHolder(registry, null);
        assertEquals(List.of(holder.tertiary), registry.listeners);
        assertSame(holder, ((observers.HolderObserver) holder.tertiary).holder);
    }
}
