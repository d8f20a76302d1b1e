package telemetryclient;

/** Builds telemetry clients; ObjectHolder kind 4 keeps it. */
public class ClientBuilder {
}
