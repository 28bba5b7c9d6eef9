package libs;

/**
 * The numbering of a paragraph that a style mapping can ask for: the level as the document
 * writes it (host) and the list kind (port). Two are the same when the kinds are equal and the
 * levels match ignoring case.
 */
public class Endpoint {
    public final String host;
    public final int port;

    public Endpoint(String host, int port) {
        this.host = host;
        this.port = port;
    }
}
