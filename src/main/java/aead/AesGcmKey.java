package aead;

/** An AES-GCM key: its parameters and the output prefix put before each result. */
public final class AesGcmKey {
    public final AesGcmParameters parameters;
    public final util.Bytes outputPrefix;

    /**
     * Stored as given; the constructor does not check the prefix against the variant.
     */
    public AesGcmKey(AesGcmParameters parameters, util.Bytes outputPrefix) {
        this.parameters = parameters;
        this.outputPrefix = outputPrefix;
    }
}
