/*
 * Fixed holder of a delta, a maximum allowed delay and a raw flag set; none is checked for null.
 */
package scheduling;

import java.util.Set;

public class ConfigValue {
    public final Long delta;
    public final Long maxAllowedDelay;
    public final Set flags;

    public ConfigValue(Long delta, Long maxAllowedDelay, Set flags) {
        this.delta = delta;
        this.maxAllowedDelay = maxAllowedDelay;
        this.flags = flags;
    }
}
