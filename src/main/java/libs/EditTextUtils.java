package libs;

import android.widget.EditText;

/**
 * Reads the text of edit fields.
 */
public final class EditTextUtils {

    private EditTextUtils() {
    }

    /** Appends the field's text and then {@code suffix} to {@code builder}; returns the whole. */
    public static String readText(EditText editText, StringBuilder builder, String suffix) {
        return builder.append(editText.getText()).append(suffix).toString();
    }
}
