/*
 * Handles long presses for several screens, with one handler class serving a different target
 * depending on its fields. A HashDialog target is checked before anything else, so for it kind is
 * ignored and the stored value is copied. Otherwise kind picks the cast and the action: a toast of
 * the view's tag, copying a file's provider URI, copying the formatted app version, or toggling
 * the current image's selection in the image viewer.
 */
package libs;

import com.fenbemex.silver.R;

import android.view.View;

import com.fenbemex.activities.BaseActivity;
import com.fenbemex.activities.ImageViewerActivity;
import com.fenbemex.activities.PreferenceActivity;
import com.fenbemex.providers.FileProvider;

import java.util.ArrayList;

public final class LongClickHandler implements View.OnLongClickListener {
    /**
     * Selects the branch in onLongClick: 0, 1 and 2 have their own cases, and any other value
     * treats target as an ImageViewerActivity.
     */
    public final byte kind;
    public final Object target;

    /** The text a hash row holds, or null. */
    public final Object value;

    public LongClickHandler(Object target, byte kind) {
        this(target, null, kind);
    }

    /** A listener for a row of target that shows value (a hash row of a HashDialog). */
    public LongClickHandler(Object target, Object value, byte kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final boolean onLongClick(View view) {
        if (this.target instanceof HashDialog) {
            // A long press on a hash row copies the hash, as a click does.
            ViewUtils.copyToClipboard(String.valueOf(this.value), null);
            Toaster.show(((HashDialog) this.target).activity, R.string.text_copied, 0, true);
            return true;
        }
        switch (this.kind) {
            case (byte) 0:
                BaseActivity obj = (BaseActivity) this.target;
                // Any toast already showing is cancelled first so the new text replaces it at
                // once.
                Toaster.cancel();
                Toaster.show(obj, view.getTag(), 0, false);
                return true;
            case (byte) 1:
                FileInfoDialog holder = (FileInfoDialog) this.target;
                Toaster.cancel();
                String str = FileProvider.buildUri(holder.currentItem).toString();
                ViewUtils.copyToClipboard(str, null);
                Toaster.show(holder.getContext(), R.string.text_copied, 0, true);
                return true;
            case (byte) 2:
                PreferenceActivity activity = (PreferenceActivity) this.target;
                String tag = PreferenceActivity.formatVersion(PackageContexts.getSelfInfo(), R.string.version);
                ViewUtils.copyToClipboard(tag, null);
                Toaster.show(activity, R.string.text_copied, 0, false);
                return true;
            default:
                ImageViewerActivity activity2 = (ImageViewerActivity) this.target;
                // Only this branch checks for a null target; the other casts assume one is set.
                if (activity2 == null) {
                    return false;
                }
                ArrayList items = activity2.items;
                // A non-zero visibility means the bar is hidden or gone, so it is animated back in
                // before the selection changes.
                if (activity2.rootContainer.getVisibility() != 0) {
                    activity2.animateBar(true, false);
                }
                FileInfo item = activity2.slider.getCurrentSlider().entry;
                // Pressing again on the same image undoes its selection, because the entry is
                // removed when it is already listed.
                if (items.contains(item)) {
                    items.remove(item);
                } else {
                    items.add(item);
                }
                // The +1 turns the slider's position into a one-based count, so position 0 of 5
                // slides passes 1 and 5.
                activity2.detailsView.setText(activity2.formatPosition(activity2.slider.getCurrentPosition() + 1, activity2.slider.getSliderCount()));
                return true;
        }
    }
}
