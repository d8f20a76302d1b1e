package androidx.lifecycle;

/** Base type of view models. */
public abstract class h0_2 {
}
