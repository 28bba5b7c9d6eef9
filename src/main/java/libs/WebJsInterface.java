package libs;

import android.webkit.JavascriptInterface;

import com.fenbemex.widgets.MiWebView;

/**
 * The "Android" object a web view's page script calls.
 */
public final class WebJsInterface {
    public final MiWebView view;

    public WebJsInterface(MiWebView view) {
        this.view = view;
    }

    /** The URL a media source loads from: a local path becomes its file: URL. */
    @JavascriptInterface
    public java.lang.String getLink(java.lang.String src) {
        return src != null && src.startsWith("/") ? UrlHelper.fromFilePath(src) : src;
    }

    /** The page's HTML once its script has run; handed to the view's event listener. */
    @JavascriptInterface
    public void done(java.lang.String html) {
        WebEventListener listener = view.eventListener;
        if (listener != null) {
            listener.onPageDone(html);
        }
    }
}
