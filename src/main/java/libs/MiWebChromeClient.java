package libs;

import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.fenbemex.widgets.MiCircleView;
import com.fenbemex.widgets.MiWebView;

/**
 * Shows a web view's loading progress on its circle view and keeps the page title.
 */
public final class MiWebChromeClient extends WebChromeClient {
    public final MiWebView view;

    public MiWebChromeClient(MiWebView view) {
        this.view = view;
    }

    /** Falls back to the app's video icon when WebView supplies no poster. */
    @Override
    public Bitmap getDefaultVideoPoster() {
        Bitmap poster = super.getDefaultVideoPoster();
        return poster != null ? poster : SkinManager.loadBitmap(DrawableIds.file_icon_video, null, false);
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        MiCircleView circleView = view.circleView;
        if (circleView == null) {
            return;
        }
        // 0 to 100 percent as degrees, e.g. 25 gives 90; the first update ends the spinning.
        ProgressRing circle = circleView.circle;
        if (circle.indeterminate) {
            circle.indeterminate = false;
        }
        circle.startAngle = Math.round(progress * 360.0f / 100.0f);
        circleView.setText(progress + "%");
        circleView.invalidate();
    }

    @Override
    public void onReceivedTitle(WebView webView, java.lang.String title) {
        view.pageTitle = title;
    }
}
