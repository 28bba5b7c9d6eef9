/*
 * Loads the children of a document into a cursor the documents provider has already handed out,
 * then prompts the client to requery. Each branch of invoke builds a child-documents URI from the
 * authority, document id and version, and registers it on the cursor. It then fills the cursor and
 * sets the entry's loaded flag only on success. Errors never escape: their message goes into the
 * "error" extra. The finally block always clears "loading" and, after a 100 ms pause, notifies the
 * URI unless the cursor is closed or the shared cancelled flag is set.
 */
package libs;

import android.database.AbstractCursor;
import android.provider.DocumentsContract;

import com.fenbemex.providers.DocProvider;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Fills a documents-provider cursor with children: kind 0 through a search, any other kind by
 * listing the folder. parentId holds the sortOrder argument (for a search, the query).
 */
public final class DocChildrenCursor implements Action3, Runnable {
    /**
     * Shared with the requester; once set, no change notification is sent after the work.
     */
    public final AtomicBoolean cancelled;
    public final MixDocumentsProvider task;
    public final java.lang.String docId;
    /**
     * Appended to docId in the notification URI, so different versions of one folder get different
     * URIs.
     */
    public final int version;
    /**
     * Holds the cursor to fill and the loaded flag set after a successful fill.
     */
    public final CachedCursor cursorState;
    public final java.lang.String parentId;
    public final android.os.Bundle extras;
    public final byte kind;

    public DocChildrenCursor(MixDocumentsProvider task, java.lang.String docId, int version, CachedCursor cursorState, java.lang.String sortOrder, android.os.Bundle extras, AtomicBoolean cancelled, byte kind) {
        this.kind = kind;
        this.task = task;
        this.docId = docId;
        this.version = version;
        this.cursorState = cursorState;
        this.parentId = sortOrder;
        this.extras = extras;
        this.cancelled = cancelled;
    }

    @Override
    public final boolean invoke(java.lang.Object[] valueArr) {
        switch (this.kind) {
            case 0: {
                MixDocumentsProvider request = this.task;
                CachedCursor folderEntry = this.cursorState;
                AbstractCursor abstractCursor = folderEntry.cursor;
                java.lang.String query = this.parentId;
                java.lang.String docId = this.docId;
                // For docId "primary:Music" and version 3 the URI names the child documents of
                // "primary:Music-3".
                android.net.Uri buildChildDocumentsUri = DocumentsContract.buildChildDocumentsUri(DocProvider.documentsAuthority, docId + "-" + this.version);
                try {
                    abstractCursor.setNotificationUri(AppContext.context.getContentResolver(), buildChildDocumentsUri);
                    // The resolved document becomes the only starting point of the search.
                    FileInfo resolveDocument = request.provider.resolveDocument(docId);
                    DocSearchCallback searchCallback = new DocSearchCallback(request, folderEntry, null, docId, buildChildDocumentsUri);
                    ArrayList arrayList = new ArrayList();
                    arrayList.add(resolveDocument);
                    KeyUtils.startSearch(arrayList, null, query, true, false, 0, 8192L, 0L, 0L, 0L, 0L, false, false, false, searchCallback, false);
                    // Reached only when startSearch returns without throwing.
                    folderEntry.loaded = true;
                } catch (Throwable e) {
                    java.lang.String message = StringUtils2.getMessage(e);
                    AppLog.errorFormat("DOC", "SEARCH", message);
                    this.extras.putString("error", message);
                } finally {
                    this.extras.putBoolean("loading", false);
                    try {
                        // Any interrupt during the pause is swallowed so the notification check
                        // still runs.
                        Thread.sleep(100L);
                    } catch (Throwable e) {
                    }
                    if (!abstractCursor.isClosed() && !this.cancelled.get()) {
                        DocProvider.notifyChanged(AppContext.context, buildChildDocumentsUri);
                    }
                }
                return false;
            }
            default: {
                CachedCursor fileEntry = this.cursorState;
                DocCursor cursor = fileEntry.cursor;
                java.lang.String sortOrder = this.parentId;
                DocProvider provider = this.task.provider;
                java.lang.String docId = this.docId;
                android.net.Uri buildChildDocumentsUri = DocumentsContract.buildChildDocumentsUri(DocProvider.documentsAuthority, docId + "-" + this.version);
                try {
                    cursor.setNotificationUri(AppContext.context.getContentResolver(), buildChildDocumentsUri);
                    // The root id is the docId up to and including its first colon, for example
                    // "primary:" from "primary:Music/a".
                    java.lang.String rootId = docId.substring(0, docId.indexOf(':') + 1);
                    java.lang.String rootPath = provider.getCachedDocument(rootId).getPath();
                    ArchiveOptions archiveOptions = ConnectionManager.resolve(rootPath, null, true, true);
                    boolean useFullPath = StringUtils2.isRoot(rootPath);
                    java.lang.String path = provider.resolveDocument(docId).getPath();
                    // A path outside the root raises FileNotFoundException, which the catch below
                    // turns into the error extra.
                    if (!StorageRegistry.isChildOf(path, rootPath)) {
                        throw new FileNotFoundException("No file or directory > ".concat(docId));
                    }
                    ArrayList children = archiveOptions.list(path);
                    // A cursor closed by the client aborts the listing through
                    // InterruptedException, leaving loaded false.
                    if (cursor.isClosed()) {
                        throw new InterruptedException();
                    }
                    // Children are sorted only when the sort order parses into a list config;
                    // otherwise they keep the order list returned.
                    ListConfig listConfig = DocProvider.parseSortOrder(sortOrder);
                    if (listConfig != null) {
                        new ItemComparator(listConfig).sortList(children);
                    }
                    for (java.lang.Object next : children) {
                        FileInfo fileInfo = (FileInfo) next;
                        if (cursor.isClosed()) {
                            throw new InterruptedException();
                        }
                        // With rootPath "/storage/emulated/0", the child
                        // "/storage/emulated/0/Music" gives "/Music", then "Music" once the slash
                        // is dropped, so the row id becomes "primary:Music".
                        java.lang.String relativePath = useFullPath ? fileInfo.getPath() : fileInfo.path.substring(rootPath.length());
                        if (relativePath.startsWith("/")) {
                            relativePath = relativePath.substring(1);
                        }
                        DocProvider.includeDocument(rootId + relativePath, cursor, fileInfo);
                    }
                    fileEntry.loaded = true;
                } catch (Throwable e) {
                    java.lang.String message = StringUtils2.getMessage(e);
                    AppLog.errorFormat("DOC", "LIST", message);
                    this.extras.putString("error", message);
                } finally {
                    this.extras.putBoolean("loading", false);
                    try {
                        Thread.sleep(100L);
                    } catch (Throwable e) {
                    }
                    if (!cursor.isClosed() && !this.cancelled.get()) {
                        DocProvider.notifyChanged(AppContext.context, buildChildDocumentsUri);
                    }
                }
                return false;
            }
        }
    }

    /** Runs the task on the thread that AppContext.runAndWait starts. */
    @Override
    public final void run() {
        // Passes an empty argument array, which invoke does not read.
        invoke(new java.lang.Object[0]);
    }
}
