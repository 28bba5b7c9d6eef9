package libs;

/**
 * A tag read as named text fields (the kinds the tagger reads through its own readers): each
 * getter gives the field's text, or null when the tag does not have it.
 */
public interface TextTag {
    java.lang.String getTitle();

    java.lang.String getComment();

    java.lang.String getArtist();

    java.lang.String getAlbumArtist();

    java.lang.String getAlbum();

    java.lang.String getGenre();

    java.lang.String getYear();

    java.lang.String getComposer();

    java.lang.String getPublisher();

    java.lang.String getEncoder();

    java.lang.String getCopyright();

    java.lang.String getTrack();

    java.lang.String getLyrics();

    java.lang.String getUrl();

    java.lang.String getGrouping();

    java.lang.String getDisc();

    /** The cover's MIME type and bytes, or null when the tag has none. */
    Object[] getArtwork();
}
