/*
 * Handles taps and long presses on list items; mode chooses what the owner is: 0 a
 * FileBrowserDialog, 1 a PlayerActivity. In the dialog, a tap toggles selection while selecting is
 * on, opens folders, or hands a file to the callback, and a long press starts selection when
 * allowed. Both paths read rows through getItem, which holds the dialog's item list lock, and they
 * log failures rather than throw. Other modes send taps to a background task and long presses to
 * BufferHelper.
 */
package libs;

import android.view.View;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.PlayerActivity;

public final class BrowseItemListener
extends BufferHelper {
    /**
     * 0 means the owner is a FileBrowserDialog and 1 a PlayerActivity; the casts below throw
     * ClassCastException if the owner is of another type.
     */
    public final byte mode;
    public final Object owner;

    public BrowseItemListener(Object owner, byte mode) {
        this.mode = mode;
        this.owner = owner;
    }

    /**
     * Reads under the item list's own lock, so code locking the same list cannot change it
     * mid-read; only meaningful when the owner is a dialog.
     */
    public MenuItem2 getItem(int position) {
        synchronized (((FileBrowserDialog) this.owner).items) {
            return (MenuItem2) ((FileBrowserDialog) this.owner).items.get(position);
        }
    }

    @Override
    public final void onItemClick(View view, int position) {
        Object currentOwner = this.owner;
        switch (this.mode) {
            default: {
                // Any mode other than 0 or 1 runs an ActionRunnable3 built with 7, the position
                // and this listener on a new TaskThread.
                ActionRunnable3 action = new ActionRunnable3((byte)7, position, this);
                new TaskThread(action).start();
                return;
            }
            case 1: {
                PlayerActivity playerActivity = (PlayerActivity)currentOwner;
                // The activity hears of the click before playback is requested.
                playerActivity.onPlaylistClick();
                PlaybackController player = AppImpl.piHelper;
                // The playback task starts only when a player exists and its service is connected.
                if (player != null && player.serviceConnection.isConnected()) {
                    // The picked item becomes the current one and plays from its start.
                    new TaskThread(() -> {
                        player.setCurrentIndex(position);
                        player.play(0L);
                    }).start();
                }
                return;
            }
            case 0: 
        }
        // Mode 0 reaches here by falling out of the switch; the cast sits outside the try, so a
        // wrong owner type is not logged.
        FileBrowserDialog dialog = (FileBrowserDialog)currentOwner;
        try {
            MenuItem2 item = this.getItem(position);
            FileInfo fileInfo = (FileInfo)item.getValue(0);
            // While selecting, a tap flips the row: checked if its file is not in selectedItems,
            // unchecked if it is.
            if (dialog.selecting) {
                if (dialog.selectedItems.contains(fileInfo)) {
                    dialog.setItemChecked(item, false);
                } else {
                    dialog.setItemChecked(item, true);
                }
                // The rows are redrawn with their new check state before refreshList runs.
                dialog.listView.invalidateViews();
                dialog.refreshList();
                return;
            }
            if (fileInfo.directory) {
                // Folders open through their display name when they have one.
                dialog.openPath(fileInfo.hasDisplayName() ? fileInfo.displayName : fileInfo.path);
                return;
            }
            // When selection is allowed, a plain tap on a file is handled as a long press.
            if (dialog.allowSelect) {
                this.onItemLongClick(view, position);
                return;
            }
            // With no callback set, a tap on a file does nothing.
            if (dialog.callback != null) {
                dialog.callback.onResult(fileInfo);
                return;
            }
            return;
        }
        catch (Throwable throwable) {
            // Any failure, such as a position past the end of the list, is logged under
            // BrowseDialog with code IC and the tap is dropped.
            AppLog.errorFormat("BrowseDialog", "IC", StringUtils2.stackTraceToString(throwable));
            return;
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        Object currentOwner = this.owner;
        switch (this.mode) {
            default: {
                // Only mode 0 has its own long-press handling; every other mode defers to
                // BufferHelper.
                return super.onItemLongClick(view, position);
            }
            case 0: {
                FileBrowserDialog dialog = (FileBrowserDialog)currentOwner;
                try {
                    // selecting is set before the already-selected check, so it stays on even
                    // when false is returned.
                    if (!dialog.allowSelect) break;
                    dialog.selecting = true;
                    MenuItem2 item = this.getItem(position);
                    FileInfo fileInfo = (FileInfo)item.getValue(0);
                    // A row that is already selected is left as it is, and false is returned.
                    if (dialog.selectedItems.contains(fileInfo)) break;
                    dialog.setItemChecked(item, true);
                    dialog.listView.invalidateViews();
                    dialog.refreshList();
                    return true;
                }
                catch (Throwable throwable) {
                    // Failures are logged with code LC and reported as not handled.
                    AppLog.errorFormat("BrowseDialog", "LC", StringUtils2.stackTraceToString(throwable));
                    break;
                }
            }
        }
        return false;
    }
}
