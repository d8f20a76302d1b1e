package daead;

/** An AES-SIV key parameters: the key size in bytes and the output-prefix variant. */
public final class AesSivParameters {
    public final int keySizeBytes;
    /**
     * Decides whether and which output prefix the key's results carry.
     */
    public final AesSivVariant variant;

    public AesSivParameters(int keySizeBytes, AesSivVariant variant) {
        this.keySizeBytes = keySizeBytes;
        this.variant = variant;
    }
}
