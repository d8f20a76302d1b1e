package v2;

/** The scheduler that ConfigHelper kind 25 keeps with its name. */
public class Scheduler {
}
