package libs;

import java.nio.charset.StandardCharsets;
import java.util.Date;

/**
 * Reads the boxes of an MP4 (kind 8) or QuickTime file into a {@link MediaDirectory}: the file
 * type, the movie header and the track headers, and for QuickTime the user data texts. A track's
 * handler box hands the rest of its media box to a track handler (made by {@link #link}) that
 * files the media header read before it, the sample description and the frame timing into a
 * directory of the track's own.
 */
public class ContainerHandler extends BoxHandler {
    /** Seconds from 1904-01-01, where ISO media times start, to 1970-01-01. */
    private static final long EPOCH_1904 = 2082844800L;

    /** The metadata the directories are filed into. */
    public final ActivityContext metadata;
    /** 8 for an MP4 file, another value for a QuickTime movie. */
    public final byte kind;
    /** Gives the handler of a track's media; set by whoever makes the file's handler. */
    public HandlerLink link;
    /** Where this handler's facts go. */
    public final MediaDirectory directory;
    /** The media type of the track read ("soun", "vide"), or null for the file's handler. */
    public final String mediaType;
    /** The time scale of the track's media header, 0 until read. */
    private long mediaTimeScale;
    /** The duration of the track's media header, in its time scale. */
    private long mediaDuration;

    public ContainerHandler(ActivityContext metadata, byte kind) {
        this.metadata = metadata;
        this.kind = kind;
        this.mediaType = null;
        this.directory = new MediaDirectory(prefix(kind));
        metadata.attach(this.directory);
    }

    /** The handler of a track of mediaType in the file that parent reads. */
    public ContainerHandler(ContainerHandler parent, String mediaType) {
        this.metadata = parent.metadata;
        this.kind = parent.kind;
        this.link = parent.link;
        this.mediaType = mediaType;
        this.directory = new MediaDirectory(prefix(kind) + ("soun".equals(mediaType) ? " Sound" : " Video"));
        this.directory.putText(MediaDirectory.TAG_HANDLER_TYPE, mediaType);
        // The media header comes before the handler box, so the file's handler read it.
        this.mediaTimeScale = parent.mediaTimeScale;
        if (mediaTimeScale > 0) {
            this.directory.putLong(MediaDirectory.TAG_TIME_SCALE, mediaTimeScale);
            this.directory.putLong(MediaDirectory.TAG_DURATION, parent.mediaDuration);
            this.directory.putLong(MediaDirectory.TAG_DURATION_SECONDS, parent.mediaDuration / mediaTimeScale);
        }
        metadata.attach(this.directory);
    }

    private static String prefix(byte kind) {
        return kind == 8 ? "MP4" : "QuickTime";
    }

    /**
     * The file's handler walks into the movie, its tracks and their media boxes (a QuickTime
     * movie's user data too); a track handler into the media information and sample table.
     */
    @Override
    public boolean isContainer(BoxHeader header) {
        String type = header.type;
        if (mediaType != null) {
            return type.equals("minf") || type.equals("stbl");
        }
        return type.equals("moov") || type.equals("trak") || type.equals("mdia")
                || kind != 8 && type.equals("udta");
    }

    /**
     * The file's handler reads the file type, movie header, track headers, media headers and
     * handler boxes (and a QuickTime movie's user data texts); a track handler the sample
     * description and time-to-sample table.
     */
    @Override
    public boolean wantsData(BoxHeader header) {
        String type = header.type;
        if (header.size < 8) {
            return false;
        }
        if (mediaType != null) {
            return type.equals("stsd") || type.equals("stts");
        }
        return type.equals("ftyp") || type.equals("mvhd") || type.equals("tkhd") || type.equals("mdhd") || type.equals("hdlr")
                || kind != 8 && MediaDirectory.userDataTags.containsKey(type);
    }

    /**
     * Takes a box: a container (data null) is walked with this handler; a box's data is read into
     * the directory. A handler box gives the handler of its track's media for the boxes after it.
     */
    @Override
    public BoxHandler enter(BoxHeader header, byte[] data) {
        if (data == null) {
            return this;
        }
        MediaDirectory directory = this.directory;
        try {
            switch (header.type) {
                case "ftyp":
                    readFileType(directory, data);
                    break;
                case "mvhd": {
                    // Version 1 has 64-bit times and duration, so every later field is 12 bytes on.
                    boolean wide = data[0] == 1;
                    long created = wide ? u64(data, 4) : u32(data, 4);
                    long modified = wide ? u64(data, 12) : u32(data, 8);
                    long timeScale = u32(data, wide ? 20 : 12);
                    long duration = wide ? u64(data, 24) : u32(data, 16);
                    int at = wide ? 32 : 20;
                    directory.setObject(MediaDirectory.TAG_CREATION_TIME, new Date((created - EPOCH_1904) * 1000L));
                    directory.setObject(MediaDirectory.TAG_MODIFICATION_TIME, new Date((modified - EPOCH_1904) * 1000L));
                    directory.putLong(MediaDirectory.TAG_TIME_SCALE, timeScale);
                    directory.putLong(MediaDirectory.TAG_DURATION, duration);
                    if (timeScale > 0) {
                        directory.putLong(MediaDirectory.TAG_DURATION_SECONDS, duration / timeScale);
                    }
                    directory.setObject(MediaDirectory.TAG_PREFERRED_RATE, u32(data, at) / 65536.0);
                    directory.setFloat(MediaDirectory.TAG_PREFERRED_VOLUME, u16(data, at + 4) / 256f);
                    directory.putLong(MediaDirectory.TAG_NEXT_TRACK_ID, u32(data, at + 76));
                    break;
                }
                case "tkhd": {
                    // The first track with a picture size gives the movie's size and rotation.
                    int at = data[0] == 1 ? 52 : 40;
                    int width = (int) (u32(data, at + 36) >> 16);
                    int height = (int) (u32(data, at + 40) >> 16);
                    if (width > 0 && height > 0 && !directory.containsTag(MediaDirectory.TAG_WIDTH)) {
                        directory.putInt(MediaDirectory.TAG_WIDTH, width);
                        directory.putInt(MediaDirectory.TAG_HEIGHT, height);
                        // The matrix's a and b (16.16 fixed) give the turn of the picture.
                        double a = (int) u32(data, at);
                        double b = (int) u32(data, at + 4);
                        int degrees = (int) Math.round(Math.toDegrees(Math.atan2(b, a)));
                        directory.putInt(MediaDirectory.TAG_ROTATION, (degrees + 360) % 360);
                    }
                    break;
                }
                case "hdlr":
                    return link != null ? link.handlerFor(new String(data, 8, 4, StandardCharsets.ISO_8859_1)) : this;
                case "mdhd": {
                    // Kept for the handler of the track, which the handler box after it gives.
                    boolean wide = data[0] == 1;
                    mediaTimeScale = u32(data, wide ? 20 : 12);
                    mediaDuration = wide ? u64(data, 24) : u32(data, 16);
                    break;
                }
                case "stsd": {
                    // The first sample entry: size, format, 6 reserved bytes, data reference index.
                    if (u32(data, 4) == 0) {
                        break;
                    }
                    directory.putText(MediaDirectory.TAG_FORMAT, new String(data, 12, 4, StandardCharsets.ISO_8859_1));
                    if ("soun".equals(mediaType)) {
                        directory.putInt(MediaDirectory.TAG_CHANNELS, u16(data, 32));
                        directory.putInt(MediaDirectory.TAG_SAMPLE_SIZE, u16(data, 34));
                        directory.putLong(MediaDirectory.TAG_SAMPLE_RATE, u32(data, 40) >> 16);
                    } else {
                        directory.putInt(MediaDirectory.TAG_WIDTH, u16(data, 40));
                        directory.putInt(MediaDirectory.TAG_HEIGHT, u16(data, 42));
                        int nameLength = Math.min(data[58] & 0xff, 31);
                        String compressor = new String(data, 59, nameLength, StandardCharsets.UTF_8).trim();
                        if (!compressor.isEmpty()) {
                            directory.putText(MediaDirectory.TAG_COMPRESSOR_NAME, compressor);
                        }
                        directory.putInt(MediaDirectory.TAG_DEPTH, u16(data, 90));
                    }
                    break;
                }
                case "stts": {
                    // A video track's first time-to-sample entry: the frame duration in media time.
                    if ("vide".equals(mediaType) && u32(data, 4) > 0 && mediaTimeScale > 0) {
                        long delta = u32(data, 12);
                        if (delta > 0) {
                            directory.setFloat(MediaDirectory.TAG_FRAME_RATE, (float) mediaTimeScale / delta);
                        }
                    }
                    break;
                }
                default: {
                    // A QuickTime user data text: its length, a language code, then the text.
                    int length = Math.min(u16(data, 0), data.length - 4);
                    directory.putText((Integer) MediaDirectory.userDataTags.get(header.type),
                            new String(data, 4, length, StandardCharsets.UTF_8));
                    break;
                }
            }
        } catch (RuntimeException e) {
            directory.setError("Unable to read box " + header.type + ": " + e.getMessage());
        }
        return this;
    }

    /**
     * Files a file type box into the directory: the major brand, minor version and compatible
     * brands, under the tags MediaDirectory gives them.
     */
    static void readFileType(BaseDirectory directory, byte[] data) {
        directory.putText(MediaDirectory.TAG_MAJOR_BRAND, new String(data, 0, 4, StandardCharsets.ISO_8859_1));
        directory.putLong(MediaDirectory.TAG_MINOR_VERSION, u32(data, 4));
        StringBuilder brands = new StringBuilder();
        for (int i = 8; i + 4 <= data.length; i += 4) {
            if (brands.length() > 0) {
                brands.append(", ");
            }
            brands.append(new String(data, i, 4, StandardCharsets.ISO_8859_1));
        }
        directory.putText(MediaDirectory.TAG_COMPATIBLE_BRANDS, brands.toString());
    }

    private static int u16(byte[] data, int at) {
        return (data[at] & 0xff) << 8 | (data[at + 1] & 0xff);
    }

    private static long u32(byte[] data, int at) {
        return ((long) u16(data, at) << 16 | u16(data, at + 2)) & 0xffffffffL;
    }

    private static long u64(byte[] data, int at) {
        return u32(data, at) << 32 | u32(data, at + 4);
    }
}
