package libs;

import android.widget.AdapterView;

import com.fenbemex.AppImpl;

/**
 * Handles bookmark drawer clicks. Mode 0 and all other modes look up entries with different keys
 * and pass different SearchRunnable modes.
 */
public final class BookmarkClickHandler implements AdapterView.OnItemClickListener {

    public final BookmarksDrawer owner;
    public final byte mode;

    public BookmarkClickHandler(BookmarksDrawer owner, byte mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
        switch (mode) {
            case 0:
                // An empty adapter yields a null item, so the click does nothing in mode 0.
                MenuItem2 item = owner.drawerList.getAdapter().getCount() > 0 ? (MenuItem2) owner.drawerList
                        .getAdapter().getItem(position) : null;
                if (item != null) {
                    String path = (String) item.getArg(0);
                    ProfileEntry entry = AppImpl.appState.find(14, path);
                    boolean isFolder = entry != null && entry.isFolder();
                    // Folder entries toggle pinned between "1" and "0" and are saved, and the
                    // drawer is left open.
                    if (isFolder) {
                        String newPin = !entry.isPinned() ? "1" : "0";
                        // type is forced to "*fldr*" before saving.
                        entry.type = "*fldr*";
                        entry.pinned = newPin;
                        AppImpl.appState.save(entry, true);
                    } else {
                        boolean isFile = entry != null && entry.getBoolean("file");
                        // The drawer closes unless the keep-open preference is set.
                        if (!AppImpl.preferences.keepDrawerOpen()) {
                            owner.drawer.close(true, false);
                        }
                        // The search runs on its own interruptible thread, with mode 1.
                        new InterruptibleThread(new SearchRunnable(owner, isFile, path, (byte) 1)).start();
                    }
                }
                break;
            default:
                item = owner.drawerList.getAdapter().getCount() > 0 ? (MenuItem2) owner.drawerList
                        .getAdapter().getItem(position) : null;
                // A null item still closes the drawer, unless keep-open is set, before returning.
                if (item == null) {
                    if (owner.drawer != null && !AppImpl.preferences.keepDrawerOpen()) {
                        owner.drawer.close(true, false);
                    }
                    return;
                }
                String path = (String) item.getArg(0);
                ProfileEntry entry = AppImpl.appState.find(8, path);
                boolean isFile = entry != null && entry.getBoolean("file");
                // drawer may be null here, so it is checked before closing.
                if (owner.drawer != null && !AppImpl.preferences.keepDrawerOpen()) {
                    owner.drawer.close(true, false);
                }
                // Same as mode 0's search, but with mode 2.
                new InterruptibleThread(new SearchRunnable(owner, isFile, path, (byte) 2)).start();
                break;
        }
    }

}
