package libs;

import android.net.Uri;

/**
 * A container of the DLNA media server being answered to a Browse: the container element itself
 * (its attributes, such as "id" and "childCount") with the rows and items the browse adds below
 * it, in DIDL-Lite. A child's id is the container's id, "$" and the child's number.
 */
public final class BrowseRequest extends XmlNode implements ListingWriter {
    /** The address the server answers on, which the items' resource links point at. */
    public final String host;

    /** The number the folder walk gave its last entry (see {@link #onEntry}). */
    private int walked;

    public BrowseRequest(String id, String host) {
        super("container");
        this.host = host;
        setAttribute("id", id);
    }

    /** The container's attribute of that name, or null. */
    public String getArg(String name) {
        return getAttribute(name);
    }

    /** Sets the container's attribute to the number. */
    public void setInt(int value, String name) {
        setIntAttribute(value, name);
    }

    /** Adds a child container with the title and the number id below this one. */
    public void addRow(String title, String id) {
        XmlNode row = addChild("container", id);
        addText(row, "dc:title", title);
        addText(row, "upnp:class", "object.container.storageFolder");
    }

    /**
     * Adds an item for the track, whose resource is the track's file served on port. The class is
     * picked by the track's MIME type.
     */
    public void addItem(TrackInfo track, int port) {
        addItem(track, port, String.valueOf(track.sortKey));
    }

    /** Adds an item for the track, as {@link #addItem(TrackInfo, int)}, with the number id. */
    private void addItem(TrackInfo track, int port, String id) {
        XmlNode item = addChild("item", id);
        addText(item, "dc:title", track.title);
        String mimeType = track.mimeType == null ? "application/octet-stream" : track.mimeType;
        String itemClass = mimeType.startsWith("audio/") ? "object.item.audioItem.musicTrack"
                : mimeType.startsWith("video/") ? "object.item.videoItem"
                : mimeType.startsWith("image/") ? "object.item.imageItem.photo" : "object.item";
        addText(item, "upnp:class", itemClass);
        if (track.format != null) {
            if (track.format.placement != null) {
                addText(item, "upnp:artist", track.format.placement);
            }
            if (track.format.adSource != null) {
                addText(item, "upnp:album", track.format.adSource);
            }
            if (track.format.label != null) {
                addText(item, "upnp:genre", track.format.label);
            }
        }
        XmlNode res = addText(item, "res", "http://" + this.host + ":" + port + Uri.encode(track.trackId, "/"));
        res.setAttribute("protocolInfo", "http-get:*:" + mimeType + ":*");
        if (track.durationUs > 0) {
            long seconds = track.durationUs / 1000000L;
            res.setAttribute("duration", String.format(java.util.Locale.ROOT, "%d:%02d:%02d.000", seconds / 3600, seconds / 60 % 60, seconds % 60));
        }
    }

    /**
     * A folder found by a Browse Folders walk, numbered by the walk, which numbers every entry.
     */
    @Override
    public void onEntry(String name, String position) {
        walked = Integer.parseInt(position);
        addRow(name, position);
    }

    /** A file found by the walk: the entry after the last, so no two children share a number. */
    @Override
    public void onTrack(TrackInfo track, int index) {
        addItem(track, index, String.valueOf(++walked));
    }

    /** Appends an element of the kind with the id below this container. */
    private XmlNode addChild(String kind, String id) {
        XmlNode child = new XmlNode(kind);
        String parentId = getAttribute("id");
        child.setAttribute("id", parentId + "$" + id);
        child.setAttribute("parentID", parentId);
        child.setAttribute("restricted", "1");
        child.parent = this;
        this.children.add(child);
        return child;
    }

    /** Appends a text element to node. */
    private static XmlNode addText(XmlNode node, String name, String text) {
        XmlNode child = new XmlNode(name);
        child.value = text;
        child.parent = node;
        node.children.add(child);
        return child;
    }
}
