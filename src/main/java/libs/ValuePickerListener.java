package libs;

import android.view.View;
import android.widget.EditText;

import com.fenbemex.activities.ConfigServerActivity;

import java.io.InputStream;

/**
 * The ▼ button beside a field of the server account dialog, chosen by kind: 0 fills the public
 * key field from a key file picked in a browser (read off the UI thread), 1 fills the working
 * folder field with a folder picked in a browser. The browser opens at the field's folder, or at
 * the value the dialog was opened with, or at the default storage.
 */
public final class ValuePickerListener implements View.OnClickListener {
    public final ConfigServerActivity activity;
    public final EditText field;
    public final String initialValue;
    public final byte kind;

    public ValuePickerListener(ConfigServerActivity activity, EditText field, String initialValue, byte kind) {
        this.activity = activity;
        this.field = field;
        this.initialValue = initialValue;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        String start = kind == 1 ? field.getText().toString() : "";
        if (StringUtils2.isEmpty(start)) {
            start = kind == 1 && !StringUtils2.isEmpty(initialValue) ? initialValue : StorageRegistry.getDefaultPath();
        }
        boolean pickFile = kind == 0;
        FileBrowserDialog browser = new FileBrowserDialog(activity, ResHelper.getString(pickFile ? StringResourceIds.public_key : StringResourceIds.working_dir), start, pickFile, pickFile, null);
        browser.okListener = v -> {
            if (!pickFile) {
                field.setText(browser.currentPath);
                browser.dismiss();
                return;
            }
            if (browser.selectedItems.isEmpty()) {
                Toaster.show(StringResourceIds.failed);
                return;
            }
            FileInfo keyFile = (FileInfo) browser.selectedItems.iterator().next();
            browser.dismiss();
            new InterruptibleThread(() -> readKey(keyFile)).start();
        };
        browser.show();
    }

    /** A key file is a single text line (authorized_keys form); at most 64 KB are read. */
    private void readKey(FileInfo keyFile) {
        try (InputStream in = keyFile.openStream(0L)) {
            String key = new String(FeatureFlags.readBounded(in, 8192, 65536L, false), "UTF-8").trim();
            activity.runOnUiThread(() -> field.setText(key));
        } catch (Throwable e) {
            AppLog.errorFormat("ConfigServer", "KEY", StringUtils2.errorMessage(e));
            activity.runOnUiThread(() -> Toaster.show(StringResourceIds.failed));
        }
    }
}
