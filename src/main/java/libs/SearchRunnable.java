/*
 * Runs one drawer action chosen by action: 0 searches the folder the grid shows, 1 and 2 navigate
 * to text with the opposite of flag, and any other value navigates with true and flag. A search
 * takes its filters from the query parameters of the current path, each read through
 * AppContext.parseLong with 0 as default. With flag set the search is posted to the drawer's main
 * handler as a PathInfoLauncher. Otherwise the options come from SearchDialog settings and
 * ByteCodec.search starts the search here.
 */
package libs;

public final class SearchRunnable implements Runnable {
    public final byte action;
    public final BookmarksDrawer drawer;
    public final boolean flag;
    public final java.lang.String text;

    /**
     * Both constructors store the same fields; only the argument order differs.
     */
    public SearchRunnable(BookmarksDrawer drawer, java.lang.String text, boolean flag, byte action) {
        this.action = action;
        this.drawer = drawer;
        this.text = text;
        this.flag = flag;
    }

    public SearchRunnable(BookmarksDrawer drawer, boolean flag, java.lang.String text, byte action) {
        this.action = action;
        this.drawer = drawer;
        this.flag = flag;
        this.text = text;
    }

    @Override
    public final void run() {
        BookmarksDrawer drawer = this.drawer;
        boolean flag = this.flag;
        java.lang.String text = this.text;
        switch (this.action) {
            case 0:
                BookmarksDrawer current = this.drawer;
                FileGridView gridView = current.activity.getGridView();
                // A missing grid view or adapter, or an empty current path, ends the action
                // without searching.
                if (gridView != null) {
                    GridBase iAdapter = gridView.getIAdapter();
                    if (iAdapter != null) {
                        java.lang.String path = iAdapter.currentPath;
                        if (!StringUtils2.isEmpty(path)) {
                            android.net.Uri uri = UrlParams.parse(path);
                            java.lang.String queryParameter = uri.getQueryParameter("text");
                            // the query from the current path is only used when the flag is set
                            java.lang.String query = !StringUtils2.isEmpty(queryParameter) && flag ? queryParameter : text;
                            long before = AppContext.parseLong(0L, uri.getQueryParameter("before"));
                            long after = AppContext.parseLong(0L, uri.getQueryParameter("after"));
                            long bigger = AppContext.parseLong(0L, uri.getQueryParameter("bigger"));
                            long smaller = AppContext.parseLong(0L, uri.getQueryParameter("smaller"));
                            long type = AppContext.parseLong(0L, uri.getQueryParameter("type"));
                            // Both branches report through this progress callback, made with kind
                            // 3.
                            ProgressCallback progressCallback = new ProgressCallback(current, gridView, (byte) 3);
                            if (flag) {
                                // Posted rather than run, so the launcher executes on the
                                // handler's thread.
                                current.mainHandler.post(new PathInfoLauncher(current, gridView, query, before, after, bigger, smaller, type, progressCallback));
                            } else {
                                boolean ignoreNoSearch = Boolean.parseBoolean(SearchDialog.getValue("IGNORE_NO_SEARCH", "false"));
                                int mode = SearchDialog.getMode();
                                java.lang.String category = SearchDialog.getValue("CATEGORY", "0");
                                long categoryMask;
                                // Maps the CATEGORY setting to one bit: "1" gives 8388608, "3"
                                // gives 16384, and 0 or any value outside 1 to 8 gives 1048576.
                                switch (AppContext.parseInt(0, category)) {
                                    case 1:
                                        categoryMask = 8388608L;
                                        break;
                                    case 2:
                                        categoryMask = 8192L;
                                        break;
                                    case 3:
                                        categoryMask = 16384L;
                                        break;
                                    case 4:
                                        categoryMask = 32768L;
                                        break;
                                    case 5:
                                        categoryMask = 65536L;
                                        break;
                                    case 6:
                                        categoryMask = 131072L;
                                        break;
                                    case 7:
                                        categoryMask = 262144L;
                                        break;
                                    case 8:
                                        categoryMask = 524288L;
                                        break;
                                    default:
                                        categoryMask = 1048576L;
                                        break;
                                }
                                // The file content, archive folder, metadata and print switches
                                // each default to false when unset.
                                ByteCodec.search(path, query, true, ignoreNoSearch, mode, categoryMask, before, after, bigger, smaller, Boolean.parseBoolean(SearchDialog.getValue("FILE_CONTENT", "false")), Boolean.parseBoolean(SearchDialog.getValue("ARCHIVE_FOLDERS", "false")), Boolean.parseBoolean(SearchDialog.getValue("METADATA", "false")), Boolean.parseBoolean(SearchDialog.getValue("PRINT", "false")), progressCallback);
                            }
                        }
                    }
                }
                return;
            case 1:
                // Actions 1 and 2 behave the same.
                drawer.navigate(text, !flag, false);
                return;
            case 2:
                drawer.navigate(text, !flag, false);
                return;
            default:
                // Any other action always passes true as the second argument and flag as the
                // third.
                drawer.navigate(text, true, flag);
                return;
        }
    }
}
