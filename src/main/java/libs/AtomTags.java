package libs;

import java.util.HashMap;

/**
 * The tag numbers under which MP4 metadata items are kept: by the type of an item atom inside
 * "ilst" ({@link #fieldCodes}) and by the key named in a "keys" atom ({@link #types}). An item and
 * a key that hold the same thing share a number.
 */
public final class AtomTags {
    public static final int TITLE = 0x0100;
    public static final int ARTIST = 0x0101;
    public static final int ALBUM = 0x0102;
    public static final int ALBUM_ARTIST = 0x0103;
    public static final int COMPOSER = 0x0104;
    public static final int YEAR = 0x0105;
    public static final int GENRE = 0x0106;
    public static final int TRACK = 0x0107;
    public static final int DISC = 0x0108;
    public static final int COMMENT = 0x0109;
    public static final int ENCODER = 0x010A;
    public static final int COPYRIGHT = 0x010B;
    public static final int ARTWORK = 0x010C;
    public static final int LYRICS = 0x010D;
    public static final int TEMPO = 0x010E;
    public static final int COMPILATION = 0x010F;
    public static final int GROUPING = 0x0110;
    public static final int DESCRIPTION = 0x0111;
    public static final int MAKE = 0x0112;
    public static final int MODEL = 0x0113;
    public static final int LOCATION = 0x0114;
    public static final int KEYWORDS = 0x0115;
    public static final int GENRE_CODE = 0x0116;

    /** Item atom type to tag number. */
    public static final HashMap fieldCodes = new HashMap();
    /** Metadata key to tag number. */
    public static final HashMap types = new HashMap();

    static {
        fieldCodes.put("\u00a9nam", TITLE);
        fieldCodes.put("\u00a9ART", ARTIST);
        fieldCodes.put("\u00a9alb", ALBUM);
        fieldCodes.put("aART", ALBUM_ARTIST);
        fieldCodes.put("\u00a9wrt", COMPOSER);
        fieldCodes.put("\u00a9day", YEAR);
        fieldCodes.put("\u00a9gen", GENRE);
        fieldCodes.put("gnre", GENRE_CODE);
        fieldCodes.put("trkn", TRACK);
        fieldCodes.put("disk", DISC);
        fieldCodes.put("\u00a9cmt", COMMENT);
        fieldCodes.put("\u00a9too", ENCODER);
        fieldCodes.put("cprt", COPYRIGHT);
        fieldCodes.put("covr", ARTWORK);
        fieldCodes.put("\u00a9lyr", LYRICS);
        fieldCodes.put("tmpo", TEMPO);
        fieldCodes.put("cpil", COMPILATION);
        fieldCodes.put("\u00a9grp", GROUPING);
        fieldCodes.put("desc", DESCRIPTION);

        types.put("com.apple.quicktime.title", TITLE);
        types.put("com.apple.quicktime.artist", ARTIST);
        types.put("com.apple.quicktime.album", ALBUM);
        types.put("com.apple.quicktime.author", COMPOSER);
        types.put("com.apple.quicktime.creationdate", YEAR);
        types.put("com.apple.quicktime.genre", GENRE);
        types.put("com.apple.quicktime.comment", COMMENT);
        types.put("com.apple.quicktime.software", ENCODER);
        types.put("com.apple.quicktime.copyright", COPYRIGHT);
        types.put("com.apple.quicktime.artwork", ARTWORK);
        types.put("com.apple.quicktime.description", DESCRIPTION);
        types.put("com.apple.quicktime.make", MAKE);
        types.put("com.apple.quicktime.model", MODEL);
        types.put("com.apple.quicktime.location.ISO6709", LOCATION);
        types.put("com.apple.quicktime.keywords", KEYWORDS);
    }
}
