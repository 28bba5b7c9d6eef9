package libs;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.fenbemex.activities.LocalizeActivity;
import com.fenbemex.activities.PreferenceActivity;
import com.fenbemex.providers.FileProvider;

/**
 * A picked item of the localizer's overflow menu (kind 1). The popup closes first. Translate opens
 * a web translator from English into the edited locale; export saves the locale file to a chosen
 * folder; share sends the locale file to any app, mail to a mail app.
 */
public final class BackListener implements AdapterView.OnItemClickListener {
    public final LocalizeActivity activity;
    public final byte kind;

    public BackListener(LocalizeActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.lifecycleHelper.dismiss();
        int itemId = ((MenuItem2) parent.getAdapter().getItem(position)).id;
        try {
            if (itemId == ResourceIds2.menu_translate) {
                String language = activity.localeCode == null ? "" : activity.localeCode.replace("-r", "-");
                PreferenceActivity.openUrl(activity, "https://translate.google.com/?sl=en&tl=" + Uri.encode(language));
            } else if (itemId == ResourceIds2.menu_export) {
                PreferenceActivity.showExportDialogFor(activity, activity.resolveTargetFile());
            } else if (itemId == ResourceIds2.menu_share || itemId == ResourceIds2.menu_mail_to) {
                FileInfo file = activity.resolveTargetFile();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/xml");
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.buildUri(file));
                intent.putExtra(Intent.EXTRA_SUBJECT, "values-" + activity.localeCode);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (itemId == ResourceIds2.menu_mail_to) {
                    // Mail goes through a mail app only; the user picks the recipient there.
                    intent.setSelector(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
                }
                activity.startActivity(Intent.createChooser(intent, ResHelper.getString(itemId == ResourceIds2.menu_share ? StringResourceIds.share : StringResourceIds.mail_to)));
            }
        } catch (Throwable e) {
            AppLog.errorFormat("LocalizeAct", "MENU", StringUtils2.errorMessage(e));
            Toaster.show(StringResourceIds.failed);
        }
    }
}
