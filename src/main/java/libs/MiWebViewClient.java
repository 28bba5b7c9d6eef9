package libs;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenbemex.widgets.MiWebView;

/**
 * Tracks a web view's page: its URL when loading starts, and readiness when it has finished.
 */
public class MiWebViewClient extends WebViewClient {

    @Override
    public void onPageStarted(WebView webView, java.lang.String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        if (webView instanceof MiWebView) {
            MiWebView view = (MiWebView) webView;
            view.ready = false;
            view.currentUrl = url;
        }
    }

    @Override
    public void onPageFinished(WebView webView, java.lang.String url) {
        super.onPageFinished(webView, url);
        if (webView instanceof MiWebView) {
            ((MiWebView) webView).ready = true;
        }
    }
}
