package libs;

import android.graphics.Bitmap;

/**
 * The tags and stream details of one media file as the tag editor shows and edits them:
 * {@link TagHelper#readTags} fills it, the editor dialog changes the text fields and the cover,
 * and {@link TagHelper#applyTags} writes them back in the tagger's field order.
 */
public final class AudioTagData {
    /** The ID3v2 versions the editor offers, in the order of {@link #tagVersion}. */
    public static final Object[] versionItems = {"ID3v2.2", "ID3v2.3", "ID3v2.4"};

    public String title;
    public String comment;
    public String artist;
    public String albumArtist;
    public String album;
    public String genre;
    public String year;
    public String composer;
    public String publisher;
    public String copyright;
    public String encodedBy;
    public String originalArtist;
    public String track;
    public String trackTotal;
    public String disc;
    public String discTotal;
    public String conductor;
    public String url;
    public String rating;
    public String lyrics;
    public String bpm;
    public String isrc;
    public String itunesNorm;
    public String itunesSmpb;
    public String customTag;
    public String season;
    public String episode;
    public String director;
    public String writer;
    public String fileName;

    /** Whether the stream has a variable bitrate, and that bitrate as "[n] kb/s". */
    public boolean vbr;
    public String vbrBitrate;
    public String channelMode;
    public String sampleRate;
    public String bitrate;
    public String duration;
    public String format;
    public String videoFormat;
    public String frameRate;
    /** The first line of the video details and the detail shown after it. */
    public String topInfo;
    public String topDetail;
    /** ID3v2 version as an index into {@link #versionItems}: 0 for 2.2, 1 for 2.3, 2 for 2.4. */
    public int tagVersion;

    /** The cover shown and to be written; whether the user changed it, and where it came from. */
    public Bitmap artwork;
    public boolean artworkChanged;
    public String artworkUri;
    /** The cover's file when it was downloaded or picked, and whether it was downloaded. */
    public FileInfo artFile;
    public boolean artDownloaded;
}
