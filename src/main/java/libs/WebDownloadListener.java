package libs;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.fenbemex.widgets.MiWebView;

/**
 * Hands a download the page starts to an app that views the URL.
 */
public final class WebDownloadListener implements DownloadListener {
    public final MiWebView view;

    public WebDownloadListener(MiWebView view) {
        this.view = view;
    }

    @Override
    public void onDownloadStart(java.lang.String url, java.lang.String userAgent, java.lang.String contentDisposition,
            java.lang.String mimetype, long contentLength) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(url), mimetype);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
        } catch (Throwable e) {
            AppLog.errorTagged("WebView", "DOWNLOAD " + StringUtils2.getErrorMessage(e));
            Toaster.showFailure();
        }
    }
}
