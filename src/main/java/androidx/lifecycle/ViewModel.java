package androidx.lifecycle;

/** Base type of view models. */
public abstract class ViewModel {
}
