package api;

/** Identifies an API client; ObjectHolder kind 4 keeps it. */
public class ClientKey {
}
