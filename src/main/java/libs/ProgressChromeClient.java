/*
 * Mirrors a WebView's page-load progress on the host's circle view, and supplies the skin's video
 * file icon as the video poster when WebChromeClient returns none.
 */
package libs;

import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.fenbemex.widgets.MiCircleView;

public final class ProgressChromeClient extends WebChromeClient {
    public final XmlWebView          host;
    
    @Override
    public final Bitmap getDefaultVideoPoster()
    {
        Bitmap res = super.getDefaultVideoPoster();
        
        if (res != null)
            return res;
        
        return SkinManager.loadBitmap(DrawableIds.file_icon_video, null, false);
    }
    
    public ProgressChromeClient(final XmlWebView host)
    {
        this.host = host;
    }

    @Override
    public final void onProgressChanged(WebView webView, int progress)
    {
        // Nothing happens when the host has no circle view.
        if(this.host.circleView != null)
        {
            // Progress from 0 to 100 becomes degrees, rounded: 45 gives 162.
            float angle = Math.round(progress * 360.0f / 100.0f);
            MiCircleView circleView = this.host.circleView;
            ProgressRing circle = circleView.circle;
            
            // The first progress report switches the ring from indeterminate to a fixed angle.
            if (circle.indeterminate)
            {
                circle.startAngle = 0.0f;
                circle.indeterminate = false;
            }
            
            circle.startAngle = angle;
            circleView.invalidate();
            
            // The label shows the raw percentage, such as "45%".
            this.host.circleView.setText(progress + "%");
            this.host.circleView.invalidate();
        }
    }
}
