package libs;

import com.fenbemex.widgets.MiCombo;
import com.fenbemex.widgets.MiEditText;

/**
 * Size inputs of the search and duplicate finder dialogs.
 */
public final class FileActivity {

    private FileActivity() {
    }

    /** Same as {@link SearchDialog#getSizeBytes(MiEditText, MiCombo)}. */
    public static long getSizeBytes(MiEditText input, MiCombo unitCombo) {
        return SearchDialog.getSizeBytes(input, unitCombo);
    }
}
