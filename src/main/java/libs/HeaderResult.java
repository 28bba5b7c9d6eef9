package libs;

/**
 * Response headers read by an exchange's codec, tied to the exchange that read them so that the
 * body is read through it.
 */
public final class HeaderResult extends ResponseBuilder {
    /** The exchange that read these headers. */
    public FileOperation owner;
}
