package libs;

import android.view.View;

import com.fenbemex.activities.PreferenceActivity;

/**
 * A button of the settings screen's dialogs, chosen by kind. Kind 1, the Web button of the skin
 * chooser, opens the skins page of the site; the chooser stays open.
 */
public final class ActionListener implements View.OnClickListener {
    public final PreferenceActivity activity;
    public final byte kind;

    public ActionListener(PreferenceActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (!PreferenceActivity.openSiteUrl(activity, "/skins")) {
            Toaster.show(StringResourceIds.failed);
        }
    }
}
