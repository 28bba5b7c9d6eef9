package libs;

import android.net.Uri;

import java.util.ArrayList;

/**
 * Receives the files a documents-provider search found (the first argument, a list of
 * {@link FileInfo}) and adds them, sorted as the client asked, to the search cursor as
 * documents under the searched document's root.
 */
public final class DocSearchCallback implements Action3 {
    public final MixDocumentsProvider request;
    public final CachedCursor folderEntry;
    public final java.lang.String sortOrder;
    public final java.lang.String docId;
    public final Uri notifyUri;

    public DocSearchCallback(MixDocumentsProvider request, CachedCursor folderEntry, java.lang.String sortOrder,
                             java.lang.String docId, Uri notifyUri) {
        this.request = request;
        this.folderEntry = folderEntry;
        this.sortOrder = sortOrder;
        this.docId = docId;
        this.notifyUri = notifyUri;
    }

    @Override
    public final boolean invoke(Object... args) {
        if (args.length == 0 || !(args[0] instanceof ArrayList)) {
            return false;
        }
        ArrayList<FileInfo> found = (ArrayList<FileInfo>) args[0];
        DocCursor cursor = this.folderEntry.cursor;
        try {
            // rootId is docId up to and including the first ':', as in the folder listing.
            java.lang.String rootId = this.docId.substring(0, this.docId.indexOf(':') + 1);
            java.lang.String rootPath = this.request.provider.getCachedDocument(rootId).getPath();
            boolean useFullPath = StringUtils2.isRoot(rootPath);
            ListConfig listConfig = com.fenbemex.providers.DocProvider.parseSortOrder(this.sortOrder);
            if (listConfig != null) {
                new ItemComparator(listConfig).sortList(found);
            }
            for (FileInfo fileInfo : found) {
                if (cursor.isClosed()) {
                    return false;
                }
                java.lang.String relativePath = useFullPath ? fileInfo.getPath() : fileInfo.getPath().substring(rootPath.length());
                if (relativePath.startsWith("/")) {
                    relativePath = relativePath.substring(1);
                }
                com.fenbemex.providers.DocProvider.includeDocument(rootId + relativePath, cursor, fileInfo);
            }
            return true;
        } catch (Throwable e) {
            AppLog.errorFormat("DOC", "SEARCH", StringUtils2.getMessage(e));
            return false;
        }
    }
}
