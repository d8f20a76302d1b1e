package aead;

/** An AES-GCM key parameters: the key size in bytes and the output-prefix variant. */
public final class AesGcmParameters {
    public final int keySizeBytes;
    public final AesGcmVariant variant;

    /**
     * Stores size and variant as given; no key size is rejected here.
     */
    public AesGcmParameters(int keySizeBytes, AesGcmVariant variant) {
        this.keySizeBytes = keySizeBytes;
        this.variant = variant;
    }
}
