package daead;

/** An AES-SIV key: its parameters and the output prefix put before each result. */
public final class AesSivKey {
    public final AesSivParameters parameters;
    /**
     * Empty for NO_PREFIX; otherwise five bytes, a marker byte then the key ID.
     */
    public final util.Bytes outputPrefix;

    public AesSivKey(AesSivParameters parameters, util.Bytes outputPrefix) {
        this.parameters = parameters;
        this.outputPrefix = outputPrefix;
    }
}
