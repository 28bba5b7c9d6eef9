package libs;

/**
 * The style a caption is shown in, by name, as a subtitle file declares it.
 */
public class CaptionRange {

    /** The style's name. */
    public java.lang.String label;

    public CaptionRange(java.lang.String label) {
        this.label = label;
    }
}
