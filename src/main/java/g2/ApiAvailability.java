/*
 * The single shared checker; the private constructor stops other instances being made.
 */
package g2;

/** The shared availability checker. */
public final class ApiAvailability extends ApiAvailabilityBase {
    public static final ApiAvailability INSTANCE = new ApiAvailability();

    private ApiAvailability() {
    }
}
