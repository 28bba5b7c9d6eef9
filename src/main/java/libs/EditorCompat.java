package libs;

import android.text.Layout;
import android.widget.TextView;

/**
 * Layout settings for the text editor on newer systems, where the default line breaking and
 * hyphenation make long texts slow to lay out.
 */
public abstract class EditorCompat {

    /** Lines break at the last fitting place, without balancing the paragraph. */
    public static void prepare(TextView editor) {
        editor.setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
    }

    /** Words are never hyphenated. */
    public static void apply(TextView editor) {
        editor.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
    }
}
