package libs;

import android.app.Activity;
import android.text.InputType;

import com.fenbemex.widgets.MiEditText;

/**
 * Asks for the password of a protected document whose metadata could not be read; with one
 * given, the metadata is read again with it.
 */
public final class PickerDialogTask implements Runnable {
    public final Activity activity;
    public final DialogHost host;
    public final FileInfo file;
    public final Action4 presenter;
    public final boolean allowPrompt;
    public final boolean forceReload;

    public PickerDialogTask(Activity activity, DialogHost host, FileInfo file, Action4 presenter, boolean allowPrompt,
            boolean forceReload) {
        this.activity = activity;
        this.host = host;
        this.file = file;
        this.presenter = presenter;
        this.allowPrompt = allowPrompt;
        this.forceReload = forceReload;
    }

    @Override
    public void run() {
        final MessageDialog dialog = new MessageDialog(activity, ResHelper.getString(StringResourceIds.password), null, 0);
        final MiEditText input = dialog.addInputField(StringResourceIds.password, ResHelper.getString(StringResourceIds.password),
                true, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, "", null, null, -1, -1, false,
                -1, null, true, false);
        dialog.okListener = v -> {
            String password = String.valueOf(input.getText());
            if (password.isEmpty()) {
                return;
            }
            dialog.dismiss();
            DialogHolder.run(activity, true, true,
                    new PdfMetadataLoader(host, file, activity, password, allowPrompt, forceReload, presenter));
        };
        dialog.dismissOnOk = false;
        dialog.show();
    }
}
