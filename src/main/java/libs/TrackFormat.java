package libs;

/**
 * Facts about the file a media track comes from that a listing groups tracks by: where it was
 * placed, the source it came from, and its label.
 */
public final class TrackFormat {
    public java.lang.String placement;
    public java.lang.String adSource;
    public java.lang.String label;
}
