package libs;

import java.util.Objects;

/**
 * One tag candidate found online for a track or album: names, year, genre, track and disc
 * numbers and the cover's URL. Two candidates with the same fields are equal.
 */
public final class TagInfo {
    public String title;
    public String artist;
    public String album;
    public String albumArtist;
    public String year;
    public String genre;
    public String track;
    public String disc;
    public String coverUrl;

    /** Trims every field and turns blank ones into null. */
    public void normalize() {
        title = clean(title);
        artist = clean(artist);
        album = clean(album);
        albumArtist = clean(albumArtist);
        year = clean(year);
        genre = clean(genre);
        track = clean(track);
        disc = clean(disc);
        coverUrl = clean(coverUrl);
    }

    private static String clean(String value) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        return trimmed.length() == 0 ? null : trimmed;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TagInfo)) {
            return false;
        }
        TagInfo other = (TagInfo) o;
        return Objects.equals(title, other.title) && Objects.equals(artist, other.artist)
                && Objects.equals(album, other.album) && Objects.equals(albumArtist, other.albumArtist)
                && Objects.equals(year, other.year) && Objects.equals(genre, other.genre)
                && Objects.equals(track, other.track) && Objects.equals(disc, other.disc)
                && Objects.equals(coverUrl, other.coverUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, artist, album, albumArtist, year, genre, track, disc, coverUrl);
    }
}
