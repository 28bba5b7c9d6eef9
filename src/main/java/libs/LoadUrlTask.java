package libs;

import com.fenbemex.widgets.MiWebView;

/**
 * Loads a URL in a web view, recording it and its title as the view's current page.
 */
public final class LoadUrlTask implements Runnable {
    public final MiWebView view;
    public final java.lang.String title;
    public final java.lang.String url;

    public LoadUrlTask(MiWebView view, java.lang.String title, java.lang.String url) {
        this.view = view;
        this.title = title;
        this.url = url;
    }

    @Override
    public void run() {
        view.currentUrl = url;
        view.pageTitle = title;
        MiWebView.loadUrlDirect(view, url);
    }
}
