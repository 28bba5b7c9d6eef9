package libs;

import android.app.Activity;
import android.view.View;

/**
 * The Save button of the export folder dialog: turns the button off and runs the export (a skin,
 * the settings, the bookmarks or the skins, by kind) into the folder the dialog shows on a thread
 * ({@link ExportTask}), which reports the result and turns the button on again.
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
        view.setEnabled(false);
        new InterruptibleThread(new ExportTask(type, data, name, dialog, activity, view)).start();
    }
}
