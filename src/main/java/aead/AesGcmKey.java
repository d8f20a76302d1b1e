package aead;

/** An AES-GCM key: its parameters and the output prefix put before each result. */
public final class AesGcmKey {
    public final AesGcmParameters parameters;
    public final util.Bytes outputPrefix;

    /** Phase-1 placeholder for the first-commit builders; removed with their mend. */
    public AesGcmKey() {
        this(null, null);
    }

    public AesGcmKey(AesGcmParameters parameters, util.Bytes outputPrefix) {
        this.parameters = parameters;
        this.outputPrefix = outputPrefix;
    }
}
