package libs;

/**
 * What a GIF decoder does with a frame before drawing the next one (bits 2 to 4 of the graphic
 * control extension's packed byte).
 */
public enum DisposalMethod {
    NOT_SPECIFIED("Not Specified"),
    DO_NOT_DISPOSE("Don't Dispose"),
    RESTORE_TO_BACKGROUND_COLOR("Restore to Background Color"),
    RESTORE_TO_PREVIOUS("Restore to Previous"),
    TO_BE_DEFINED("To Be Defined"),
    INVALID("Invalid value");

    /** The text the metadata shows for the method. */
    public final String description;

    DisposalMethod(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
