package libs;

import android.icu.text.ArabicShaping;

/**
 * Prepares right-to-left text for drawing in visual order: Arabic letters are given the forms
 * they take in their place in the word, which drawing reordered text no longer works out.
 */
public final class BidiHelper {

    /** When false, text passes unchanged. */
    public boolean enabled;

    /** The text with Arabic letters shaped, or unchanged when shaping is off or fails. */
    public final java.lang.String process(java.lang.String text) {
        if (!enabled || text == null) {
            return text;
        }
        try {
            return new ArabicShaping(ArabicShaping.LETTERS_SHAPE | ArabicShaping.TEXT_DIRECTION_LOGICAL).shape(text);
        } catch (Throwable e) {
            return text;
        }
    }
}
