package threads;

/** The threads a thread assertion can name in its failure. */
public enum ThreadChecks {
    /**
     * toString gives the name for the assertion message, as in "the NETWORK thread".
     */
    NETWORK
}
