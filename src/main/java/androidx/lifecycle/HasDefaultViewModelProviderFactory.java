package androidx.lifecycle;

import viewmodel.CreationExtras;

/** An owner that supplies default creation extras. */
public interface HasDefaultViewModelProviderFactory {
    /**
     * The extras an owner offers when no others are given.
     */
    CreationExtras getDefaultViewModelCreationExtras();
}
