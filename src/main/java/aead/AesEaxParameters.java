package aead;

/** An AES-EAX key parameters: the key size in bytes and the output-prefix variant. */
public final class AesEaxParameters {
    public final int keySizeBytes;
    public final AesEaxVariant variant;

    /**
     * Stores size and variant as given; no key size is rejected here.
     */
    public AesEaxParameters(int keySizeBytes, AesEaxVariant variant) {
        this.keySizeBytes = keySizeBytes;
        this.variant = variant;
    }
}
