/*
 * Forwards a load of one type and text to the host's bookmarks drawer.
 */
package libs;

public final class LoadTask implements Runnable {
    public final byte taskType;
    public final DelayedCallbackHolder host;
    public final java.lang.String text;

    public LoadTask(DelayedCallbackHolder host, int type, java.lang.String text) {
        this.host = host;
        this.taskType = (byte) type;
        this.text = text;
    }

    @Override
    public final void run() {
        BookmarksDrawer drawer = this.host.owner;
        byte type = this.taskType;
        java.lang.String str = this.text;
        // For type 14 naming the folder the grid shows, the drawer list is refreshed before
        // loading.
        if (type == (byte) 14 && str.equals(drawer.activity.getGridView().getIAdapter().currentPath)) {
            drawer.listView.refresh(false);
        }
        // Only types 0, 3, 5 and 14 go on to load; every other type returns here.
        if ((type == (byte) 5) | ((type == (byte) 14) | (type == (byte) 0))) {
        } else if (type != (byte) 3) {
            return;
        }
        drawer.load(type, str, false);
    }
}
