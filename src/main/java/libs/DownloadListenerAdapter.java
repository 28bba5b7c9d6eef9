package libs;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Hands a download the page starts to an app that views the URL.
 */
public final class DownloadListenerAdapter implements DownloadListener {
    public final XmlWebView view;

    public DownloadListenerAdapter(XmlWebView view) {
        this.view = view;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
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
