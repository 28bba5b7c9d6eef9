/*
 * Progress dialog showing a centred spinning circle with no title, no dimming and a transparent
 * background; pressing back closes it and interrupts the worker thread if one was attached.
 */
package libs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.fenbemex.AppImpl;
import com.fenbemex.widgets.MiCircleView;

public final class CircleProgressDialog extends Dialog {
    public CircleProgressDialog(Context context) {
        super(context);
    }

    /**
     * Thread to stop when the user backs out; may stay null.
     */
    public InterruptibleThread worker;

    @Override
    public final void onBackPressed() {
        super.onBackPressed();

        final InterruptibleThread bf = worker;

        if (bf != null) {
            bf.interrupt();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        final Window window = getWindow();

        // The title feature must be requested before setContentView, which is why this comes first
        // in onCreate.
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        final FrameLayout frame = new FrameLayout(getContext());
        frame.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        final MiCircleView cv = new MiCircleView(getContext());
        // When the app shows a bottom bar, the circle gets a bottom margin of three bar-button
        // widths so it sits above the bar.
        cv.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0));
        ((ViewGroup.MarginLayoutParams) cv.getLayoutParams()).setMargins(0, 0, 0, AppImpl.preferences.hasBottomBar() ? ScreenUtil.barButtonWidth * 3 : 0);
        cv.show();
        frame.addView(cv);

        setContentView(frame);
    }
}
