package libs;

/**
 * Text of input fields under the name some callers use; the work is done by {@link StringUtil}.
 */
public abstract class TextFormat extends StringUtil {

    /** Same as {@link StringUtil#appendEditText}. */
    public static java.lang.String appendText(android.widget.EditText editText, StringBuilder builder, java.lang.String suffix) {
        return appendEditText(editText, builder, suffix);
    }
}
