/*
 * Opens a search dialog for the grid's current path when run. A category path gets a message
 * dialog holding a search text field and a maximum-count field, whose OK handler is a
 * GlobalSearchAction for that category. Any other path gets a SearchDialog fed the five stored
 * long values and a MultiTask on the possibly resolved path.
 */
package libs;

import com.fenbemex.activities.BrowseActivity;

public final class PathInfoLauncher implements Runnable {
    public final BookmarksDrawer drawer;
    public final FileGridView gridView;
    public final java.lang.String searchText;
    public final long firstValue;
    public final long secondValue;
    public final long thirdValue;
    public final long fourthValue;
    public final long fifthValue;
    public final ProgressCallback callback;

    public PathInfoLauncher(BookmarksDrawer bookmarksDrawer, FileGridView fileGridView, java.lang.String searchText, long firstValue, long secondValue, long thirdValue, long fourthValue, long fifthValue, ProgressCallback progressCallback) {
        drawer = bookmarksDrawer;
        gridView = fileGridView;
        this.searchText = searchText;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.fourthValue = fourthValue;
        this.fifthValue = fifthValue;
        callback = progressCallback;
    }

    @Override
    public void run() {
        BrowseActivity activity = drawer.activity;
        // The path is read when run executes, not when the launcher is built.
        java.lang.String path = gridView.getIAdapter().currentPath;
        if (MediaHelper.isCategoryPath(path)) {
            // The category number is taken from the path parsed as URL parameters.
            long mType = MediaHelper.getCategoryFromUri(UrlParams.parse(path));
            java.lang.String title = ResHelper.getString(StringResourceIds.search);
            MessageDialog builder = new MessageDialog(activity, title, null, 0);
            builder.addTextField(StringResourceIds.global_search_hint, true, -1, searchText, null,
                    null, -1, -1, true, true, null);
            // The maximum field starts at "100000", and its width is ten times padding10.
            builder.addValueField(StringResourceIds.max, "100000", true, 7, Dimens.padding10 * 10);
            builder.okListener = new GlobalSearchAction(activity, mType, builder);
            builder.cancelListener = new ClickActionListener2((byte) 9);
            builder.setPositiveText(StringResourceIds.go);
            builder.autoDismiss = false;
            builder.setExpandable(false);
            builder.setCanceledOnTouchOutside(true);
            builder.show();
        } else {
            // Paths found in the storage registry are resolved first; all others are passed
            // through unchanged.
            java.lang.String taskPath = StorageRegistry.indexOf(path) >= 0 ? StringUtils2.resolvePath(path) : path;
            boolean isRsu = StorageRegistry.isRegistered(path);
            ArchiveOptions connection = ConnectionManager.get(path);
            // The first boolean is true for a registered storage path or for a connection that is
            // a ChecksumSettings, and a null connection counts as false.
            new SearchDialog(activity, searchText, firstValue, secondValue, thirdValue, fourthValue, fifthValue, isRsu || connection instanceof ChecksumSettings, isRsu, new MultiTask(taskPath, callback, (byte) 24)).show();
        }
    }
}
