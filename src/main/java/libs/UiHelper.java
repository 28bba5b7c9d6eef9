package libs;

import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.graphics.drawable.Drawable;

/**
 * View and styled-text helpers.
 */
public final class UiHelper {

    private UiHelper() {
    }

    /** Sets the view's background drawable. */
    public static void setBackground(View view, Drawable drawable) {
        ViewUtils.setBackground(view, drawable);
    }

    /** The styled text as HTML. */
    public static java.lang.String toHtml(Spanned text) {
        return Html.toHtml(text, Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE);
    }
}
