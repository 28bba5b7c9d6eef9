package libs;

/** How ID3 tags are written; one set of options for the app. */
public final class TagOptions {
    private static TagOptions instance;

    /** Whether ID3v2.4 frames are written with the v2.4 frame flags (unsynchronisation, data length). */
    public boolean v24FlagEnabled;

    private TagOptions() {
    }

    public static synchronized TagOptions getInstance() {
        if (instance == null) {
            instance = new TagOptions();
        }
        return instance;
    }
}
