package libs;

import java.util.HashMap;

/**
 * The facts of an ISO media (MP4) or QuickTime file, or of one of its sound or video tracks:
 * the file type, the movie header's times, rate and volume, the track's size, rotation and
 * sample format, and (QuickTime) the user data texts. The name tells which part it describes.
 */
public class MediaDirectory extends BaseDirectory {
    public static final int TAG_MAJOR_BRAND = 1;
    public static final int TAG_MINOR_VERSION = 2;
    public static final int TAG_COMPATIBLE_BRANDS = 3;
    public static final int TAG_CREATION_TIME = 4;
    public static final int TAG_MODIFICATION_TIME = 5;
    public static final int TAG_TIME_SCALE = 6;
    public static final int TAG_DURATION = 7;
    public static final int TAG_DURATION_SECONDS = 8;
    public static final int TAG_PREFERRED_RATE = 9;
    public static final int TAG_PREFERRED_VOLUME = 10;
    public static final int TAG_NEXT_TRACK_ID = 11;
    public static final int TAG_WIDTH = 12;
    public static final int TAG_HEIGHT = 13;
    public static final int TAG_ROTATION = 14;
    public static final int TAG_HANDLER_TYPE = 15;
    public static final int TAG_FORMAT = 16;
    public static final int TAG_CHANNELS = 17;
    public static final int TAG_SAMPLE_SIZE = 18;
    public static final int TAG_SAMPLE_RATE = 19;
    public static final int TAG_COMPRESSOR_NAME = 20;
    public static final int TAG_DEPTH = 21;
    public static final int TAG_FRAME_RATE = 22;

    public static final HashMap tagNames = new HashMap();

    /** The tag of each QuickTime user data text, by its atom type. */
    public static final HashMap userDataTags = new HashMap();

    static {
        String[] names = {"Major Brand", "Minor Version", "Compatible Brands", "Creation Time",
                "Modification Time", "Media Time Scale", "Duration", "Duration in Seconds", "Preferred Rate",
                "Preferred Volume", "Next Track ID", "Width", "Height", "Rotation", "Handler Type", "Format",
                "Number of Channels", "Sample Size", "Sample Rate", "Compressor Name", "Depth", "Frame Rate"};
        for (int i = 0; i < names.length; i++) {
            tagNames.put(i + 1, names[i]);
        }
        String[] atoms = {"\u00a9nam", "\u00a9ART", "\u00a9alb", "\u00a9day", "\u00a9cmt", "\u00a9gen",
                "\u00a9too", "\u00a9xyz", "\u00a9wrt", "\u00a9cpy"};
        String[] atomNames = {"Title", "Artist", "Album", "Creation Date", "Comment", "Genre", "Encoder",
                "GPS Location", "Composer", "Copyright"};
        for (int i = 0; i < atoms.length; i++) {
            userDataTags.put(atoms[i], 30 + i);
            tagNames.put(30 + i, atomNames[i]);
        }
    }

    /** What the directory describes, such as "MP4" or "QuickTime Video". */
    public final String name;

    public MediaDirectory(String name) {
        this.name = name;
        this.descriptor = new TagDescriptor(this, (byte) 0);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public HashMap getTagNameMap() {
        return tagNames;
    }
}
