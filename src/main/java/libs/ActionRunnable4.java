/*
 * Runs one of several browse-screen UI actions, picked by the byte given at construction: a
 * root-access consent dialog, two toasts, a check that may show the user agreement, the agreement
 * dialog itself, or the folder-tree picker. Each instance does one job when run. The check (action
 * 2) hands a new instance with action 3 to the activity's UI thread, so the check can be started
 * from any thread.
 */
package libs;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenbemex.activities.BrowseActivity;

public final class ActionRunnable4 implements Runnable {
    /**
     * Chooses the branch in run: 0 to 4 as listed there, and any other value opens the tree
     * picker.
     */
    public final byte action;
    public final BrowseActivity activity;

    public ActionRunnable4(BrowseActivity browseActivity, byte b) {
        this.action = b;
        this.activity = browseActivity;
    }

    @Override
    public final void run() {
        BrowseActivity browseActivity;
        BrowseActivity browseActivity2;

        switch (this.action) {
            case 0:
                browseActivity = this.activity;
                OptionDialog messageDialog = new MessageDialog(browseActivity, ResHelper.getString(StringResourceIds.settings_allow_root), ResHelper.getString(StringResourceIds.summary_allow_root), 0);
                browseActivity2 = browseActivity;
                // The checkbox starts unchecked; ClickHandler5 gets it so the OK handler can read
                // its state when the user agrees.
                CheckBox addCheckBoxById = messageDialog.addCheckBoxById(StringResourceIds.settings_allow_root, false, null);
                messageDialog.okListener = new ClickHandler5(addCheckBoxById, browseActivity2, (byte) 1);
                messageDialog.setOkLabelById(StringResourceIds.agree);
                messageDialog.show();
                break;
            case 1:
                browseActivity = this.activity;
                Toaster.show(browseActivity, StringResourceIds.not_found, Toast.LENGTH_LONG, false);
                break;
            case 2:
                browseActivity2 = this.activity;
                // The agreement is shown only when the install channel is non-empty and listed in
                // AppContext.agreementChannels; otherwise nothing happens.
                if (!StringUtils2.isEmpty(PackageHelper.getChannel())) {
                    if (AppContext.agreementChannels.contains(PackageHelper.getChannel())) {
                        // runOnUiThread runs the new action at once when already on the UI thread
                        // and posts it otherwise.
                        browseActivity2.runOnUiThread(new ActionRunnable4(browseActivity2, (byte) 3));
                    }
                }
                break;
            case 3:
                browseActivity2 = this.activity;
                final MessageDialog messageDialog2 = new MessageDialog(browseActivity2, ResHelper.getString(StringResourceIds.user_agreement), null, 0);
                SpannableString policyLink = PackageHelper.makeLink(SkinManager.getColorValue("TEXT_LINK", "#000000"), new DispatchTask6(browseActivity2, (byte) 1), StringResourceIds.privacy_policy);
                StringBuilder builder = new StringBuilder();
                java.lang.String description = MiscUtils.appendResource(StringResourceIds.privacy_policy_descr, "\n", builder);
                SpannableStringBuilder message = SpannableStringBuilder.valueOf(description);
                // Put the privacy policy link in place of the last %s
                int placeholderIndex = description.lastIndexOf("%s");
                // The text must contain %s: lastIndexOf gives -1 when it is absent, and replace
                // would then get a start of -1.
                message.replace(placeholderIndex, placeholderIndex + 2, policyLink);
                messageDialog2.addText(111, message, true, -1);
                // OK, cancel and close each get their own BrowseClickListener action (1, 2, 3),
                // and dismissal is handled separately by DismissListener.
                messageDialog2.okListener = new BrowseClickListener(browseActivity2, (byte) 1);
                messageDialog2.cancelListener = new BrowseClickListener(browseActivity2, (byte) 2);
                messageDialog2.closeListener = new BrowseClickListener(browseActivity2, (byte) 3);
                messageDialog2.setOnDismissListener(new DismissListener(browseActivity2, (byte) 0));
                messageDialog2.setCanceledOnTouchOutside(false);
                messageDialog2.setCancelLabelById(StringResourceIds.decline);
                messageDialog2.setOkLabelById(StringResourceIds.agree);
                messageDialog2.setKeepOpen(true);
                LinearLayout linearLayout = (LinearLayout) messageDialog2.findViewById(ResourceIds2.dialog_header);
                // The standard header is emptied and kept only as a spacer four times padding10
                // tall.
                linearLayout.removeAllViews();
                linearLayout.getLayoutParams().height = ScreenUtil.padding10 * 4;
                browseActivity2.trackDialog(messageDialog2);
                messageDialog2.show();
                break;
            case 4:
                browseActivity2 = this.activity;
                Toaster.show(browseActivity2, StringResourceIds.no_item, Toast.LENGTH_SHORT, false);
                break;
            default:
                browseActivity = this.activity;
                // Without document-tree support this action does nothing.
                if (FeatureFlags.hasDocumentTreeSupport()) {
                    StorageAccessHelper.openTreePicker(browseActivity, 120);
                    break;
                }
                break;
        }
    }
}
