package libs;

import android.view.View;
import android.widget.CheckBox;

import com.fenbemex.activities.BrowseActivity;

import java.util.Properties;
import java.util.Set;

/**
 * OK of the rename dialog: the options the dialog holds (see
 * {@link RenameHelper#readRenameOptions}) go with a rename task (type 4) that runs from the grid
 * shown, over the files of the current folder, or, with selections in several grids and
 * "current folder" unticked, over every selected file. Without a name where one is needed the
 * dialog stays open.
 */
public final class RenameConfirm implements View.OnClickListener {
    public final RenameHelper helper;
    /** How many grids hold a selection. */
    public final int gridCount;
    /** The "current folder" box, shown only when several grids hold a selection; else null. */
    public final CheckBox currentFolderBox;
    /** The files of the current folder the dialog was built for. */
    public final Set targets;
    /** Every selected file. */
    public final Set selectedFiles;
    public final BrowseActivity activity;
    public final PanelHolder panelHolder;

    public RenameConfirm(RenameHelper helper, int gridCount, CheckBox currentFolderBox, Set targets, Set selectedFiles,
                         BrowseActivity activity, PanelHolder panelHolder) {
        this.helper = helper;
        this.gridCount = gridCount;
        this.currentFolderBox = currentFolderBox;
        this.targets = targets;
        this.selectedFiles = selectedFiles;
        this.activity = activity;
        this.panelHolder = panelHolder;
    }

    @Override
    public void onClick(View view) {
        Set files = gridCount > 1 && currentFolderBox != null && !currentFolderBox.isChecked() ? selectedFiles : targets;
        Properties properties = RenameHelper.readRenameOptions(activity, files, helper.radioGroup.getCheckedRadioButtonId(), view);
        if (properties == null) {
            return;
        }
        helper.dialog.dismiss();
        BookmarksDrawer drawer = activity.bookmarksDrawer;
        int taskId = drawer.startTask(files, 4, true, false);
        if (taskId >= 0) {
            FileGridView grid = activity.getCurrentGrid();
            GridBase adapter = grid.getIAdapter();
            com.fenbemex.AppImpl.taskManager.dispatchTask(taskId, adapter.currentPath, 0L, adapter.getArchiveOptions(), null, null, null, properties, null);
            drawer.updateTask(taskId);
        }
        drawer.exitSelectionMode(false);
    }
}
