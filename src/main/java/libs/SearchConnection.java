package libs;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/** Helpers of the package details: the folder bundles unpack into and coloured values. */
public final class SearchConnection {

    private SearchConnection() {
    }

    /** The root under which APK bundles are unpacked: the app's temporary folder. */
    public static String getRoot() {
        return ShareUtils.getTempDir();
    }

    /** text with its whole length drawn in color. */
    public static SpannableString colored(int color, String text) {
        SpannableString s = new SpannableString(text);
        s.setSpan(new ForegroundColorSpan(color), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }
}
