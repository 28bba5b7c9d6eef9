package libs;

/** The main resource of a media item on a UPnP server: where it is and what it holds. */
public final class MediaDetails {
    /** The resource's URL, or "". */
    public String url = "";
    public int durationMs;
    /** Its size in bytes, 0 when unknown. */
    public long size;
    /** Width×height as the server gives it, or null. */
    public String resolution;
    /** The URL of its thumbnail resource, or "". */
    public String thumbnailUrl = "";
}
