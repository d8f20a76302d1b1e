package androidx.lifecycle;

import viewmodel.CreationExtras;

/** Creates view models. */
public interface i0_2 {
    h0_2 create(Class modelClass, CreationExtras extras);
}
