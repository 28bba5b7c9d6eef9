/*
 * A PopupWindow whose drop-down showing and anchored updates each call Codec.prepare() before the
 * standard PopupWindow behaviour, passing the arguments through unchanged.
 */
package libs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

public final class TrackingPopupWindow extends PopupWindow {
    public TrackingPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void showAsDropDown(View anchor, int xoff, int yoff) {
        // prepare runs before the popup is placed, both in the two drop-down overloads and in
        // update.
        Codec.prepare();
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public final void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        Codec.prepare();
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    @Override
    public final void update(View anchor, int xoff, int yoff, int width, int height) {
        Codec.prepare();
        super.update(anchor, xoff, yoff, width, height);
    }
}
