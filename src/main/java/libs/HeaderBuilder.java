package libs;

/** The headers of a request being built, as the cloud clients set them (see HttpHeaders). */
public interface HeaderBuilder {

    /** Sets the header, replacing every header of the name. */
    HeaderBuilder set(String name, String value);
}
