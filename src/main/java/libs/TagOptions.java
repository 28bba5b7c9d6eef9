package libs;

/** How ID3 tags are written; one set of options for the app. */
public final class TagOptions {
    private static TagOptions instance;

    /** Whether ID3v2.4 frames are written with the v2.4 frame flags (unsynchronisation, data length). */
    public boolean v24FlagEnabled;

    /** Which ID3v2 version is written; set before every generic read. */
    public int tagVersion;

    /** The text encoding written into ID3 text frames. */
    public int textEncoding;

    /** How much padding is left after a written tag. */
    public int padding;

    /** How a changed tag is written back to its file. */
    public int writeMode;

    private TagOptions() {
    }

    public static synchronized TagOptions getInstance() {
        if (instance == null) {
            instance = new TagOptions();
        }
        return instance;
    }
}
