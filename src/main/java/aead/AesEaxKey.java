package aead;

/** An AES-EAX key: its parameters and the output prefix put before each result. */
public final class AesEaxKey {
    public final AesEaxParameters parameters;
    public final util.Bytes outputPrefix;

    /** Phase-1 placeholder for the first-commit builders; removed with their mend. */
    public AesEaxKey() {
        this(null, null);
    }

    public AesEaxKey(AesEaxParameters parameters, util.Bytes outputPrefix) {
        this.parameters = parameters;
        this.outputPrefix = outputPrefix;
    }
}
