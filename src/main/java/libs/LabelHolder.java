package libs;

/**
 * Shows a label that can change, such as the summary of a duplicate search after a file to keep
 * was chosen.
 */
public interface LabelHolder {

    /** Shows the new label. */
    void update(java.lang.String label);
}
