/*
 * Frame layout that builds and hosts an XmlWebView for one page. load creates the web view with a
 * ResourceResolver client, adds it at full size with a right-aligned side bar one row high on top,
 * and then loads the file. loadContent either has the view load the URL-encoded path itself or,
 * when the web view is not limited and inline content is preferred, renders the HTML itself.
 * release tears the view down and nulls it, after which loadContent does nothing until load runs
 * again.
 */
package libs;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class WebViewContainer extends FrameLayout {

    public XmlWebView webView;
    public boolean loaded;
    public ReaderView pageInfo;
    public java.lang.Object tag;

    public WebViewContainer(android.content.Context ct) {
        super(ct, null, 0);
    }

    public final void load(
            ReaderView info,
            java.lang.Object tag,
            java.lang.String path,
            FileInfo fi,
            FindListener selectionListener,
            boolean darkTheme) {
        LayoutParams lp1, lp2;

        this.pageInfo = info;
        this.tag = tag;
        android.content.Context ct = this.getContext();
        this.webView = ViewUtils.createWebView(ct);

        ResourceResolver webViewClient = new ResourceResolver(this, (byte) 1);
        this.webView.setWebViewClient(webViewClient);
        this.webView.setOnEventListener(selectionListener);
        this.webView.initialized = true;
        this.webView.setCustomSkin(darkTheme);
        this.webView.setUseWideViewPort(false);

        lp1 = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(this.webView, lp1);

        lp2 = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                UiMetrics.rowHeight,
                Gravity.RIGHT);
        lp2.setMargins(0, 0, 0, 0);

        // Added after the web view so the FrameLayout draws the side bar over it.
        this.addView(this.webView.buildSideBar(null, true), lp2);
        this.loadContent(fi, path);
        // Set only after loadContent returns, so it stays false if loading throws.
        this.loaded = true;
    }

    public final void loadContent(final FileInfo fi, java.lang.String path) {
        if (this.webView == null) {
            return;
        }

        java.lang.String mediaUrl = UrlParams.encode(path);

        if (!FeatureFlags.isWebViewLimited()
                && FeatureFlags.prefersInlineContent()) {
            // A block size of exactly 1 << 14 = 16384 shows the file through an img tag pointing
            // at its path instead of embedding its text.
            if (fi.blockSize == 1 << 14) {
                java.lang.String code = "<img src=\"" + fi.path + "\">";
                this.webView.loadHtml(mediaUrl, fi.getName(), code,
                        "text/html", "utf-8", mediaUrl, false);

                return;
            }
            // If reading the file fails, the page shows the error.
            java.lang.String embed = "null";

            try {
                embed = FeatureFlags.readText(fi.openStream(0L), Charsets.standard, 1 << 14, -1, null);
            } catch (Throwable e) {
                // The error text is HTML-escaped so the page shows it as text, not markup.
                embed = android.text.TextUtils.htmlEncode(StringUtils2.describe(e));
            }

            this.webView.loadHtml(mediaUrl, fi.getName(), embed,
                    "text/html", "utf-8", mediaUrl, false);

            return;
        }

        // Otherwise the web view loads the encoded path itself, given the standard charset's name.
        this.webView.loadPath(mediaUrl, Charsets.standard.name());
    }

    /** Stops the web view, takes it out of the container and destroys it. */
    public final void release() {
        if (this.webView != null) {
            this.webView.stopLoading();
            removeView(this.webView);
            this.webView.destroy();
            this.webView = null;
        }
    }

    public XmlWebView getWebView() {
        return this.webView;
    }
}
