package libs;

/**
 * Work a LoginDialog runs off the UI thread. Kind 0 builds the sign-in page's address from the
 * dialog's source (which may ask the server for a request token first) and has the dialog's web
 * view load it on the UI thread; when that fails the dialog shows an error and closes.
 */
public final class PageLoadTask implements Runnable {
    public final Object target;
    public final byte kind;

    public PageLoadTask(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        LoginDialog dialog = (LoginDialog) this.target;
        try {
            final String url = dialog.authSource.getUsername();
            dialog.handler.post(new Runnable() {
                @Override
                public void run() {
                    // The dialog may have been dismissed meanwhile, which drops its web view.
                    XmlWebView webView = dialog.webView;
                    if (webView != null) {
                        webView.loadUrl(url);
                    }
                }
            });
        } catch (Throwable t) {
            AppLog.errorFormat("LoginDialog", "Auth URL failed!", StringUtils2.describe(t));
            dialog.handler.post(new PlayerTask2(dialog, (byte) 4));
        }
    }
}
