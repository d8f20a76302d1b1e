package aead;

/** An AES-EAX key: its parameters and the output prefix put before each result. */
public final class AesEaxKey {
    public final AesEaxParameters parameters;
    /**
     * Stored as given; the constructor does not check the prefix against the variant.
     */
    public final util.Bytes outputPrefix;

    public AesEaxKey(AesEaxParameters parameters, util.Bytes outputPrefix) {
        this.parameters = parameters;
        this.outputPrefix = outputPrefix;
    }
}
