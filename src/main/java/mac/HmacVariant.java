package mac;

/**
 * Output prefix of a key's results: none for NO_PREFIX, else 0x00 (LEGACY, CRUNCHY) or 0x01 (TINK)
 * and the 4-byte key ID.
 */
public enum HmacVariant {
    /**
     * Prefixed variants add five bytes; NO_PREFIX leaves results as computed.
     */
    NO_PREFIX, LEGACY, CRUNCHY, TINK
}
