package aead;

/** An AES-GCM-SIV key parameters: the key size in bytes and the output-prefix variant. */
public final class AesGcmSivParameters {
    public final int keySizeBytes;
    public final AesGcmSivVariant variant;

    /**
     * Stores size and variant as given; no key size is rejected here.
     */
    public AesGcmSivParameters(int keySizeBytes, AesGcmSivVariant variant) {
        this.keySizeBytes = keySizeBytes;
        this.variant = variant;
    }
}
