package mac;

/** AES-CMAC parameters: key and tag sizes in bytes and the output-prefix variant. */
public final class AesCmacParameters {
    public final int keySizeBytes;
    public final int tagSizeBytes;
    public final AesCmacVariant variant;

    /**
     * Boxed arguments are unboxed here, so a null one throws NullPointerException.
     */
    public AesCmacParameters(Integer keySize, Integer tagSize, AesCmacVariant variant) {
        this.keySizeBytes = keySize;
        this.tagSizeBytes = tagSize;
        this.variant = variant;
    }
}
