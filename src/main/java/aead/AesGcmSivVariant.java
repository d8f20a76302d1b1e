package aead;

/**
 * Output prefix of a key's results: none for NO_PREFIX, else 0x00 (CRUNCHY) or 0x01 (TINK)
 * and the 4-byte key ID.
 */
public enum AesGcmSivVariant {
    /**
     * CRUNCHY and TINK each add five bytes: one marker byte and four key-ID bytes.
     */
    NO_PREFIX, CRUNCHY, TINK
}
