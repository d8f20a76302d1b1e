package a2;

/** Options of an API client, handed to ConfigHelper kind 21. */
public class ApiOptions {
}
