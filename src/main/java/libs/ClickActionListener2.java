/*
 * Handles a click according to the kind byte fixed at construction. Kinds 1 to 5 and any unlisted
 * kind disable the clicked view, and 0 and 8 do nothing. Kind 4 also cancels the shared
 * DialogHolder worker, kind 6 deletes a stored regex pattern, and kind 7 expands or collapses a
 * section and updates its arrow.
 */
package libs;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.fenbemex.AppImpl;

public final class ClickActionListener2 implements android.view.View.OnClickListener {
    /**
     * Selects the branch in onClick; any value without its own case falls to default, which
     * disables the view.
     */
    public final byte kind;

    public ClickActionListener2(byte b) {
        this.kind = b;
    }

    private final void ignoreClick(View clickedView) {
    }

    @Override
    public final void onClick(final View clickedView) {
        switch (this.kind) {
            case 0:
                return;
            case 1:
                clickedView.setEnabled(false);
                return;
            case 2:
                clickedView.setEnabled(false);
                return;
            case 3:
                clickedView.setEnabled(false);
                return;
            case 4:
                clickedView.setEnabled(false);
                // Signals cancellation two ways: the shared worker is interrupted when one is
                // present, and the shared cancelled flag is set either way.
                InterruptibleThread interruptibleThread = DialogHolder.worker;
                if (interruptibleThread != null) {
                    interruptibleThread.interrupt();
                }
                DialogHolder.cancelled = true;
                return;
            case 5:
                clickedView.setEnabled(false);
                return;
            case 6:
                // The tag holds a 1-based position, so a tag of 3 removes the entry at position 2.
                // Patterns are reloaded first so the removal applies to the stored list, and then
                // they are saved. A tag that is not an Integer fails the cast.
                int intValue = ((Integer) clickedView.getTag()).intValue();
                AppSettings settings2 = AppImpl.preferences;
                settings2.regexPatterns = settings2.loadRegexPatterns();
                settings2.regexPatterns.remove(intValue - 1);
                settings2.saveRegexPatterns();
                return;
            case 7:
                View viewGet = OptionDialog.findView(clickedView, 125);
                // 8 is View.GONE and 0 is View.VISIBLE, so z is true when a hidden section is
                // about to be shown.
                boolean z = viewGet.getVisibility() == 8;
                viewGet.setVisibility(z ? 0 : 8);
                // A section that is now shown gets the down arrow. A hidden one gets the arrow
                // pointing along the reading direction: right in left-to-right layouts and left in
                // RTL.
                Drawable drawable = SkinManager.getDrawable(!z ? ResHelper.isRtl ? DrawableIds.icon_arrow_left : DrawableIds.icon_arrow_right : DrawableIds.icon_arrow_down, false, false);
                TextView textView = (TextView) clickedView;
                // The arrow goes in the start slot: left in left-to-right layouts, right in RTL.
                textView.setCompoundDrawablesWithIntrinsicBounds(ResHelper.isRtl ? null : drawable, null, ResHelper.isRtl ? drawable : null, null);
                return;
            case 8:
                return;
            default:
                clickedView.setEnabled(false);
                return;
        }
    }
}
