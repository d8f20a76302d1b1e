package app.core;

/** Selects the ObjectHolder constructor overload of one key or parameters builder. */
public final class AesSivKeyTag {
}
