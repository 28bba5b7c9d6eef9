package libs;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenbemex.widgets.MiCircleView;

/**
 * Follows the pages of a sign-in dialog's web view: each page that starts loading shows the
 * progress circle and has its address checked for the redirect that carries the auth code
 * (MessageTask kind 17, on the dialog's handler); the circle hides once a page has loaded.
 */
public final class LoginWebClient extends WebViewClient {
    /** The dialog whose web view this client follows. */
    public final LoginDialog dialog;

    public LoginWebClient(LoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        dialog.handler.post(new MessageTask(this, url, (byte) 17));
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        XmlWebView webView = dialog.webView;
        MiCircleView circleView = webView != null ? webView.circleView : null;
        if (circleView != null) {
            circleView.hide();
        }
    }
}
