package libs;

import android.webkit.WebView;

import com.fenbemex.widgets.MiWebView;

/**
 * Hands find-in-page results of a web view on to its event listener.
 */
public final class WebFindListener implements WebView.FindListener {
    public final MiWebView view;

    public WebFindListener(MiWebView view) {
        this.view = view;
    }

    @Override
    public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
        WebEventListener listener = view.eventListener;
        if (listener != null) {
            listener.onFindResult(activeMatchOrdinal, numberOfMatches, isDoneCounting);
        }
    }
}
