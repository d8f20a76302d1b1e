package androidx.lifecycle;

import com.google.android.gms.internal.measurement.h6_2;

/** Owns a view model store. */
public interface j0_2 {
    h6_2 c();
}
