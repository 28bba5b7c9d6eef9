package libs;

/**
 * A frame of an audio tag, by its value: the text the frame holds.
 */
public abstract class BasePart {
    /** The frame's value. */
    public TextValue value;

    protected BasePart(TextValue value) {
        this.value = value;
    }
}
