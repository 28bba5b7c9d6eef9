package libs;

/**
 * An entry of a UPnP content directory listing, container or item, with the DIDL-Lite values a
 * browser shows. Empty strings stand for values the server left out.
 */
public final class MediaItem {
    public String id = "";
    public String title = "";
    /** The upnp:class, e.g. "object.container" or "object.item.audioItem". */
    public String upnpClass = "";
    /** The dc:date in ms since the epoch, 0 when absent. */
    public long date;
    public String album = "";
    public String albumArtUri = "";
    public String artist = "";
    public String genre = "";
    /** The item's main resource. */
    public final MediaDetails details = new MediaDetails();
}
