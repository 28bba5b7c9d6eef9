package libs;

import android.view.View;
import android.widget.CheckBox;

import java.util.ArrayList;

/**
 * A user or group picked from the list of the owner/group dialog of the properties dialog: it
 * becomes the owner (or group) of the shown item, or of every item when "all" is checked, and of
 * everything below a folder when "recursive" is checked. The change runs as a root command.
 */
public final class PermissionItemHandler extends BufferHelper {
    public final FileInfoDialog dialog;
    public final ArrayList names;
    public final CheckBox recursive;
    public final CheckBox all;
    public final boolean owner;
    public final int position;
    public final int flags;
    public final ListDialog listDialog;

    public PermissionItemHandler(FileInfoDialog dialog, ArrayList names, CheckBox recursive, CheckBox all,
            boolean owner, int position, int flags, ListDialog listDialog) {
        this.dialog = dialog;
        this.names = names;
        this.recursive = recursive;
        this.all = all;
        this.owner = owner;
        this.position = position;
        this.flags = flags;
        this.listDialog = listDialog;
    }

    @Override
    public void onOptionSelected(View view, int index) {
        String name = String.valueOf(names.get(index));
        // An entry may read "name (id)": the name is what the command takes.
        int cut = name.indexOf(" (");
        PermissionInputHandler.apply(dialog, cut > 0 ? name.substring(0, cut) : name, owner,
                recursive != null && recursive.isChecked(), all != null && all.isChecked());
        listDialog.dismiss();
    }
}
