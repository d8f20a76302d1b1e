package mac;

/** An AES-CMAC key: its parameters and the output prefix put before each result. */
public final class AesCmacKey {
    public final AesCmacParameters parameters;
    /**
     * Empty for NO_PREFIX; otherwise five bytes, a marker byte and the key ID.
     */
    public final util.Bytes outputPrefix;

    public AesCmacKey(AesCmacParameters parameters, util.Bytes outputPrefix) {
        this.parameters = parameters;
        this.outputPrefix = outputPrefix;
    }
}
