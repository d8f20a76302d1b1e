package mac;

/** An HMAC key: its parameters and the output prefix put before each result. */
public final class HmacKey {
    public final HmacParameters parameters;
    /**
     * Empty for NO_PREFIX; otherwise a marker byte and the key ID.
     */
    public final util.Bytes outputPrefix;

    public HmacKey(HmacParameters parameters, util.Bytes outputPrefix) {
        this.parameters = parameters;
        this.outputPrefix = outputPrefix;
    }
}
