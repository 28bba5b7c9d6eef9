package libs;

/**
 * A parser of FTP directory listings that takes the date formats of the server it reads.
 */
public interface ListingConfigurable {

    /** Sets the date formats the listing is read with. */
    void publish(ListingConfig config);
}
