/*
 * Runs the action chosen from a menu that works on a set of selected files in one folder. bindView
 * reads the kind of the tapped item and then starts a background task, shows a dialog built on the
 * selection, or asks for a file name. When a host is given, it then always leaves the host's
 * selection mode.
 */
package libs;

import android.app.Activity;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

public final class FileListAdapter extends BufferHelper {

    public final ArrayList items;
    public final BookmarksDrawer host;
    public final HashSet selected;
    public final java.lang.String folderName;
    public final Activity activity;
    public final FileInfo path;

    public FileListAdapter(ArrayList sbytes, Activity activity2, FileInfo files, HashSet hashSet, java.lang.String str,
                              BookmarksDrawer libMenu) {
        items = sbytes;
        activity = activity2;
        path = files;
        selected = hashSet;
        folderName = str;
        host = libMenu;
    }

    @Override
    public final void bindView(View view, int i) {
        // Only kinds 0 to 4 are handled; any other kind does nothing except leave selection mode.
        switch (((MenuItem2) items.get(i)).kind) {
            case 1:
                // Kind 1 works on the selected set on its own thread.
                UiTask fVar = new UiTask(selected, false, (byte) 6);
                new InterruptibleThread(fVar).start();
                break;
            case 3:
                DialogHolder.show(activity, true, true, new UploadState(selected, activity, host, folderName, (byte) 2));
                break;
            case 4:
                DialogHolder.show(activity, true, true, new LambdaGroup(selected, (byte) 17));
                break;
            case 2:
                // Kind 2 asks for a .txt file name for the selection, and the dialog stays open
                // after OK.
                final OptionDialog optionDialog = new MessageDialog(activity, ResHelper.getString(StringResourceIds.add_to), null, 0);
                java.lang.String prefix = PathHelper.baseName(folderName);
                // Locale.US keeps the digits fixed whatever the device locale, so the suggestion
                // is the folder's base name, a dash, the local time as yyyy-MM-dd_HH-mm-ss, then
                // ".txt".
                java.lang.String date = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(java.lang.System.currentTimeMillis());
                date = java.lang.String.format("%s-%s.txt", new Object[]{prefix, date});
                // The range from 0 to the name's length preselects the whole suggested name.
                optionDialog.addInputWithFilters(StringResourceIds.enter_name, 16385, date, null, 0, date.length(), true, true);
                optionDialog.okListener = new ClickHandler(activity, optionDialog, host, selected, folderName, (byte) 9);
                optionDialog.setCanceledOnTouchOutside(true);
                optionDialog.setBackCancelable(false);
                optionDialog.dismissOnOk = false;
                optionDialog.show();
                break;
            case 0:
                // Kind 0 acts on the folder path rather than on the selection.
                UiActionTask uiTask = new UiActionTask(path, activity, (byte) 6);
                new InterruptibleThread(uiTask).start();
                break;
        }
        // The host may be null, in which case there is no selection mode to leave.
        if (host != null) {
            host.exitSelectionMode(false);
        }
    }

}
