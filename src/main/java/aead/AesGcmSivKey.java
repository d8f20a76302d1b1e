package aead;

/** An AES-GCM-SIV key: its parameters and the output prefix put before each result. */
public final class AesGcmSivKey {
    public final AesGcmSivParameters parameters;
    public final util.Bytes outputPrefix;

    /**
     * Stored as given; the constructor does not check the prefix against the variant.
     */
    public AesGcmSivKey(AesGcmSivParameters parameters, util.Bytes outputPrefix) {
        this.parameters = parameters;
        this.outputPrefix = outputPrefix;
    }
}
