package libs;

import android.widget.EditText;

/**
 * Reads the text of edit fields; the work is {@link CommonUtils}'.
 */
public final class EditTextUtils {

    private EditTextUtils() {
    }

    /** Same as {@link CommonUtils#textOf}. */
    public static String readText(EditText editText, StringBuilder builder, String suffix) {
        return CommonUtils.textOf(editText, builder, suffix);
    }
}
