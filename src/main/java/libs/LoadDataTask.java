package libs;

import com.fenbemex.widgets.MiWebView;

/**
 * Loads page data in a web view under a base URL; a missing MIME type loads it as plain text.
 */
public final class LoadDataTask implements Runnable {
    public final MiWebView view;
    public final java.lang.String encoding;
    public final java.lang.String baseUrl;
    public final java.lang.String data;
    public final java.lang.String mimeType;
    public final java.lang.String historyUrl;

    public LoadDataTask(MiWebView view, java.lang.String encoding, java.lang.String baseUrl, java.lang.String data,
            java.lang.String mimeType, java.lang.String historyUrl) {
        this.view = view;
        this.encoding = encoding;
        this.baseUrl = baseUrl;
        this.data = data;
        this.mimeType = mimeType;
        this.historyUrl = historyUrl;
    }

    @Override
    public void run() {
        view.currentUrl = baseUrl;
        MiWebView.loadDataDirect(view, baseUrl, data, StringUtils2.isEmpty(mimeType) ? "text/plain" : mimeType,
                encoding, historyUrl);
    }
}
