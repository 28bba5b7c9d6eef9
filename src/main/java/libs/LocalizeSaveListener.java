/*
 * Saves one edited localization value from the dialog into the activity's baseValues and marks the
 * activity as changed. Nothing changes and the dialog stays open when the text equals the stored
 * value.
 */
package libs;

import com.fenbemex.activities.LocalizeActivity;
import com.fenbemex.widgets.MiEditText;

public final class LocalizeSaveListener implements android.view.View.OnClickListener
{
    public final LocalizeActivity activity;
    public final boolean isArray;
    public final Object[] args;
    public final int index;
    public final MessageDialog dialog;

    public LocalizeSaveListener(final LocalizeActivity activity, final boolean isArray, final Object[] args, final int index, final MessageDialog dialog) {
        this.activity = activity;
        this.isArray = isArray;
        this.args = args;
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final android.view.View view) {
        final LocalizeActivity activity = this.activity;
        final boolean isArray = this.isArray;
        final Object[] args = this.args;
        final int index = this.index;
        final BaseDialog baseDialog = this.dialog;
        try {
            // Array entries, and calls with no args, use "" as the key. Otherwise the key is the
            // first argument.
            final java.lang.String key = (isArray || args.length <= 0) ? "" : (java.lang.String) args[0];
            // The edit text's view id is index - 1.
            final java.lang.String value = ((MiEditText) BaseDialog.findView(view, index - 1)).getText().toString();
            synchronized (activity.baseValues) {
                // An unchanged value returns early, with no change flag, refresh, dismiss or
                // toast.
                if (value.equals(activity.baseValues.get(key))) {
                    return;
                }
                activity.baseValues.put(key, value);
            }
            activity.hasChanges = true;
            activity.onValuesChanged();
            baseDialog.dismiss();
            Toaster.showMessage(StringResourceIds.done);
        }
        catch (Throwable t) {
            Logger3.errorTagged("LocalizeAct", StringUtils.toStackTraceString(t));
            Toaster.showMessage(StringResourceIds.failed);
        }
    }
}
