/*
 * Holds a media track's metadata; ordering, equality and hashing use only sortKey, so tracks with
 * equal sortKey count as the same in sets and maps.
 */
package libs;

public final class TrackInfo implements Comparable {

    public TrackFormat format;
    public String trackId;
    public long durationUs;
    public String mimeType;

    public String language;
    public int sortKey;

    public long bitrate;
    public int channels;
    public String title;
    public String artist;

    public TrackInfo() {

    }

    @Override
    public int compareTo(Object another) {
        TrackInfo t = (TrackInfo) another;
        // Example: sortKey 2 against 5 gives -3, ordering this track first.
        return sortKey - t.sortKey;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TrackInfo && ((TrackInfo) other).sortKey == sortKey;
    }

    @Override
    public int hashCode() {
        return sortKey;
    }
}
