/*
 * Outcomes a token request can report: success, bad configuration, or authentication error.
 */
package installations;

public enum TokenResponseCode {
    OK,
    BAD_CONFIG,
    AUTH_ERROR
}
