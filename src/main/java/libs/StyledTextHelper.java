package libs;

/**
 * Styled title and text spans under the name some callers use; the work is done by
 * {@link ShareUtils}.
 */
public abstract class StyledTextHelper extends ShareUtils {

    /** Same as {@link ShareUtils#buildStyledTitle}. */
    public static android.text.SpannableStringBuilder formatStyledTitle(java.lang.String title, int fgColor,
            java.lang.String text) {
        return buildStyledTitle(title, fgColor, text);
    }
}
