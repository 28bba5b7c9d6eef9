package libs;

/**
 * Immutable pair of a dialog listener and a grid view.
 */
public final class Pair3 {
    public final EncryptionDialogListener first;
    public final FileGridView second;

    public Pair3(EncryptionDialogListener encryptionDialogListener, FileGridView fileGridView) {
        this.first = encryptionDialogListener;
        this.second = fileGridView;
    }
}
