package libs;

/** The headers of a request being built, as the cloud clients set them (see HttpHeaders). */
public interface HeaderSet {

    /** Sets the header, replacing every header of the name. */
    HeaderSet set(String name, String value);
}
