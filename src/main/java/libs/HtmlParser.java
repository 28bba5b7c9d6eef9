package libs;

import android.text.Html;
import android.text.Spanned;

/**
 * HTML to styled text through the platform's parser, in its legacy mode (Android 7.0 and later).
 */
public final class HtmlParser {
    private HtmlParser() {
    }

    /** The styled text of html, with blocks separated as Html.fromHtml(String) does. */
    public static Spanned parse(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }
}
