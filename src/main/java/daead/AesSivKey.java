package daead;

/** An AES-SIV key: its parameters and the output prefix put before each result. */
public final class AesSivKey {
    public final AesSivParameters parameters;
    public final util.Bytes outputPrefix;

    /** Phase-1 placeholder for the first-commit builders; removed with their mend. */
    public AesSivKey() {
        this(null, null);
    }

    public AesSivKey(AesSivParameters parameters, util.Bytes outputPrefix) {
        this.parameters = parameters;
        this.outputPrefix = outputPrefix;
    }
}
