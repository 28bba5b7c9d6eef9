package libs;

import com.fenbemex.silver.R;

import android.view.View;

import com.fenbemex.activities.BaseActivity;
import com.fenbemex.activities.ImageViewerActivity;
import com.fenbemex.activities.PreferenceActivity;
import com.fenbemex.providers.FileProvider;

import java.util.ArrayList;

/**
 * One listener serves several views. kind picks the behaviour, and target must have the type that
 * branch casts to, or a ClassCastException follows.
 */
public final class LongClickHandler implements View.OnLongClickListener {
    public final byte kind;
    public final Object target;

    public LongClickHandler(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (this.kind) {
            case (byte) 0:
                BaseActivity obj = (BaseActivity) this.target;
                Toaster.cancel();
                // Shows the view's tag as a toast, replacing any toast already shown.
                Toaster.show(obj, view.getTag(), 0, false);
                return true;
            case (byte) 1:
                ViewHolder holder = (ViewHolder) this.target;
                Toaster.cancel();
                // Copies the entry's content URI as text.
                String str = FileProvider.buildUri(holder.entry).toString();
                ShareUtils.copyToClipboard(str, null);
                Toaster.show(holder.context, R.string.text_copied, 0, true);
                return true;
            case (byte) 2:
                PreferenceActivity activity = (PreferenceActivity) this.target;
                String tag = PreferenceActivity.formatVersion(PackageContexts.getSelfInfo(), R.string.version);
                ShareUtils.copyToClipboard(tag, null);
                Toaster.show(activity, R.string.text_copied, 0, false);
                return true;
            // Any other kind toggles the current slide's entry in the selection, showing the
            // controls first if they are hidden.
            default:
                ImageViewerActivity activity2 = (ImageViewerActivity) this.target;
                if (activity2 == null) {
                    return false;
                }
                ArrayList items = activity2.items;
                if (activity2.controlsView.getVisibility() != 0) {
                    activity2.setControlsVisible(true, true);
                }
                FileInfo item = activity2.slider.getCurrentSlider().entry;
                if (items.contains(item)) {
                    items.remove(item);
                } else {
                    items.add(item);
                }
                // The position is shown 1-based: index 0 of 5 reads as 1 of 5.
                activity2.selectionLabel.setText(activity2.buildCounterText(activity2.slider.getCurrentPosition() + 1, activity2.slider.getSliderCount()));
                return true;
        }
    }
}
