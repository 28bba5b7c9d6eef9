package libs;

import android.webkit.WebView;

/**
 * Hands the match count of a finished find-in-page on to the web view's event listener.
 */
public final class FindListenerAdapter implements WebView.FindListener {
    public final XmlWebView view;

    public FindListenerAdapter(XmlWebView view) {
        this.view = view;
    }

    @Override
    public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
        FindListener listener = view.eventListener;
        // The count is final only once the view is done counting.
        if (listener != null && isDoneCounting) {
            listener.onFindDone(numberOfMatches);
        }
    }
}
