package libs;

import android.text.style.UnderlineSpan;

/**
 * The underline the highlighter puts under links; the editor tells it from the underlines of
 * the text itself by its class.
 */
public final class ErrorUnderlineSpan extends UnderlineSpan {
}
