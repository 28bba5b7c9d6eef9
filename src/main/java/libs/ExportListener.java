package libs;

import android.app.Activity;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The Save button of the export folder dialog: writes the exported text (a skin or the settings,
 * by kind) as UTF-8 into a file of the given name in the (local) folder the dialog shows and
 * reports the result.
 */
public final class ExportListener implements View.OnClickListener {
    public final int type;
    public final String data;
    public final String name;
    public final FileBrowserDialog dialog;
    public final Activity activity;

    public ExportListener(int type, String data, String name, FileBrowserDialog dialog, Activity activity) {
        this.type = type;
        this.data = data;
        this.name = name;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String folder = dialog.currentPath;
        if (StringUtils2.isEmpty(folder)) {
            Toaster.show(StringResourceIds.failed);
            return;
        }
        File target = new File(folder, StringUtils2.sanitizePath(name));
        OutputStream out = null;
        try {
            out = new FileOutputStream(target);
            out.write(data.getBytes(StandardCharsets.UTF_8));
            out.flush();
            Toaster.show(StringResourceIds.done);
            dialog.dismiss();
        } catch (Throwable e) {
            AppLog.errorTagged("PrefAct", "EXPORT > " + e);
            Toaster.show(StringResourceIds.failed);
        } finally {
            CloseUtils.closeQuietly(out);
        }
    }
}
