package androidx.lifecycle;

import com.google.android.gms.internal.measurement.ViewModelStore;

/** Owns a view model store. */
public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
