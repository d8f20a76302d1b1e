package http;

/** Makes HTTP requests; ObjectHolder kind 25 keeps it. */
public class RequestFactory {
}
