package libs;

import android.view.View;
import android.widget.CheckBox;

import com.fenbemex.widgets.MiEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * The OK button of the owner/group dialog: the number typed becomes the owner (or group) id of
 * the shown item, or of every item when "all" is checked, and of everything below a folder when
 * "recursive" is checked. The change runs as a root command; the dialog stays open when the
 * field is empty.
 */
public final class PermissionInputHandler implements View.OnClickListener {
    public final FileInfoDialog dialog;
    public final MiEditText input;
    public final CheckBox recursive;
    public final CheckBox all;
    public final boolean owner;
    public final int position;
    public final int flags;
    public final ListDialog listDialog;

    public PermissionInputHandler(FileInfoDialog dialog, MiEditText input, CheckBox recursive, CheckBox all,
            boolean owner, int position, int flags, ListDialog listDialog) {
        this.dialog = dialog;
        this.input = input;
        this.recursive = recursive;
        this.all = all;
        this.owner = owner;
        this.position = position;
        this.flags = flags;
        this.listDialog = listDialog;
    }

    @Override
    public void onClick(View view) {
        String id = String.valueOf(input.getText()).trim();
        if (id.isEmpty()) {
            return;
        }
        apply(dialog, id, owner, recursive != null && recursive.isChecked(), all != null && all.isChecked());
        listDialog.dismiss();
    }

    /**
     * Runs chown (or chgrp) with the name or id on the dialog's item or items, in a worker
     * thread; a toast tells the outcome.
     */
    public static void apply(FileInfoDialog dialog, final String who, final boolean owner, final boolean recursive,
            boolean all) {
        final List<String> paths = new ArrayList<>();
        if (all) {
            for (FileInfo item : dialog.adapter.items) {
                paths.add(item.path);
            }
        } else if (dialog.currentItem != null) {
            paths.add(dialog.currentItem.path);
        }
        new InterruptibleThread(() -> {
            StringBuilder out = new StringBuilder();
            StringBuilder err = new StringBuilder();
            for (String path : paths) {
                String command = (owner ? "chown " : "chgrp ") + (recursive ? "-R " : "") + who + " '"
                        + path.replace("'", "'\\''") + "'";
                RootFileOperations.getInstance().collectInfo(command, out, err);
            }
            if (err.length() > 0) {
                AppLog.errorTagged("Permissions", err.toString());
                Toaster.show(StringResourceIds.failed);
            } else {
                Toaster.show(StringResourceIds.done);
            }
        }).start();
    }
}
