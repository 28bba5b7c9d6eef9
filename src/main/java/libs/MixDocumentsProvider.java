/*
 * Answers Android Storage Access Framework calls by resolving document IDs through a DocProvider
 * into FileInfo objects and acting on them. Create and rename run as tasks through
 * AppContext.runAndWait and hand their result back in an AtomicReference; a false result is turned
 * into InterruptedException. Failures are logged under the DOC tag and become
 * FileNotFoundException, or null for create. Child listings and searches share one pattern: a
 * DocCursor is stored in a hash-keyed CachedCursor map under a lock, then a DocChildrenCursor task
 * fills it, and a later query reuses the entry only while it is loaded and open.
 */
package libs;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsProvider;

import com.fenbemex.providers.DocProvider;
import com.fenbemex.providers.FileProvider;

import java.io.FileNotFoundException;
import java.lang.Object;
import java.lang.String;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class MixDocumentsProvider extends DocumentsProvider {
   public final DocProvider provider;
   public final HashMap childCache = new HashMap(1);
   public final HashMap searchCache = new HashMap(1);

   public MixDocumentsProvider(DocProvider provider) {
      this.provider = provider;
   }

   @Override
   public final boolean onCreate() {
      return true;
   }

   @Override
   public final String copyDocument(String sourceDocumentId, String targetParentDocumentId) throws FileNotFoundException {
      String authority = DocProvider.AUTHORITY;
      DocProvider provider = this.provider;
      FileInfo source = provider.resolveDocument(sourceDocumentId);
      FileInfo target = provider.resolveDocument(targetParentDocumentId);
      String msg = "Not copied!";

      try {
         // The source is streamed into the target's path through the target's root, wrapped with
         // code 3; a null result falls through to the exception below.
         FileInfo copied = target.getRoot().copy(new StreamFetcher(new ActionWrapper(source, (byte)3)), 0L, target.path, null, null, false);
         if (copied != null) {
            // The new ID joins the target parent ID with the file name the copy reports, not the
            // source name.
            return provider.joinPath(targetParentDocumentId, copied.getFileName());
         }
      } catch (Throwable th) {
         AppLog.errorFormat("DOC", "COPY", StringUtils2.toLogString(th));
      }

      // Reached both when copy returns null and when it throws, so the caller sees a single
      // failure type.
      throw new FileNotFoundException(msg);
   }

   @Override
   public final String createDocument(String parentDocumentId, String mimeType, String displayName) throws FileNotFoundException {
      DocProvider provider = this.provider;
      String path = provider.joinPath(parentDocumentId, displayName);
      // Directory creation is chosen only by the SAF directory MIME type, compared ignoring case;
      // any other type creates a file.
      boolean isDir = "vnd.android.document/directory".equalsIgnoreCase(mimeType);

      try {
         // resolvePath gives a pair: element 0 is the archive root and element 1 the path inside
         // it.
         Object[] resolved = provider.resolvePath(path);
         ArchiveOptions root = (ArchiveOptions)resolved[0];
         String subPath = (String)resolved[1];
         AtomicReference ref = new AtomicReference();
         boolean status = AppContext.runAndWait(new ReferenceSetTask(isDir, ref, root, subPath));
         // Turning a false result into an exception sends it through the same logging and null
         // return as any other failure.
         if (!status) {
            throw new InterruptedException();
         }

         // Null when the task left the reference empty; otherwise the ID uses the name the created
         // entry actually has.
         return ref.get() == null ? null : provider.joinPath(parentDocumentId, ((FileInfo)ref.get()).getFileName());
      } catch (Throwable th) {
         AppLog.errorFormat("DOC", "CREATE", StringUtils2.toLogString(th));
         return null;
      }
   }

   @Override
   public final void deleteDocument(String documentId) throws FileNotFoundException {
      String authority = DocProvider.AUTHORITY;
      // deleteWithFlags returning false is reported with the document ID in the message.
      if (!this.provider.resolveDocument(documentId).deleteWithFlags(0)) {
         throw new FileNotFoundException("Not deleted > " + documentId);
      }
   }

   @Override
   public final void ejectRoot(String rootId) {
      String id = this.provider.linkId;
      // Acts only when a root ID is given and the provider's link ID is non-empty and URL-like;
      // otherwise the call does nothing.
      if (rootId != null && !StringUtils2.isEmpty(id) && StringUtils2.isUrlLike(id)) {
         try {
            ConnectionManager.resolve(id, null, true, true).post(id, new CompositeFilter(this, rootId, (byte)3));
         } catch (Throwable th) {
            AppLog.errorFormat("DOC", "EJECT", StringUtils2.toLogString(th));
         }

         try {
            Uri notifyUri = DocProvider.ROOT_URI;
            // The roots URI is notified even when the post above failed, and errors from the
            // notification itself are swallowed.
            DocProvider.notifyChanged(AppContext.context, notifyUri);
         } catch (Throwable ignored) {
         }
      }
   }

   @Override
   public final String getDocumentType(String documentId) throws FileNotFoundException {
      String authority = DocProvider.AUTHORITY;
      FileInfo file = this.provider.resolveDocument(documentId);
      if (file.directory) {
         return "vnd.android.document/directory";
      } else {
         // An empty extension-based type falls back to application/octet-stream; the lookup runs
         // twice when it is not empty.
         return StringUtils2.isEmpty(file.getMimeTypeByExtension()) ? "application/octet-stream" : file.getMimeTypeByExtension();
      }
   }

   @Override
   public final boolean isChildDocument(String parent, String child) {
      // Prefix test that must end at a path separator. A null child is never a child, and a null
      // parent is compared as the text "null".
      String p = "" + parent;
      String c = "" + child;
      // Example: parent "root:a" with child "root:ab" fails because the character at index 6 is
      // 'b', while "root:a/b" passes and an equal string passes; the length check comes before
      // charAt, so charAt is never called past the end.
      return child == null ? false : c.startsWith(p) && (c.length() == p.length() || p.endsWith("/") || p.endsWith(":") || c.charAt(p.length()) == '/' || c.charAt(p.length()) == ':');
   }

   @Override
   public final String moveDocument(String sourceDocumentId, String sourceParentDocumentId, String targetParentDocumentId) throws FileNotFoundException {
      String authority = DocProvider.AUTHORITY;
      DocProvider docProvider = this.provider;
      FileInfo src = docProvider.resolveDocument(sourceDocumentId);
      FileInfo target = docProvider.resolveDocument(targetParentDocumentId);
      String msg = "Not moved!";

      try {
         // The source FileInfo itself is handed to the target root's move; a null result falls
         // through to the exception below.
         FileInfo moved = target.getRoot().move(src, target.path, null);
         if (moved != null) {
            return docProvider.joinPath(targetParentDocumentId, moved.getFileName());
         }
      } catch (Throwable th) {
         AppLog.errorFormat("DOC", "MOVE", StringUtils2.toLogString(th));
      }

      throw new FileNotFoundException(msg);
   }

   @Override
   public final ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal) throws FileNotFoundException {
      try {
         // Only mode "r", in any case, looks up an existing document; other modes such as "w" or
         // "rw" build a FileInfo from the resolved root and sub-path instead.
         boolean readOnly = "r".equalsIgnoreCase(mode);
         DocProvider docProvider = this.provider;
         FileInfo fInfo;
         if (readOnly) {
            String authority = DocProvider.AUTHORITY;
            fInfo = docProvider.resolveDocument(documentId);
         } else {
            String authority = DocProvider.AUTHORITY;
            Object[] result = docProvider.resolvePath(documentId);
            ArchiveOptions root = (ArchiveOptions)result[0];
            fInfo = FileInfo.create((String)result[1], "", root, false);
         }

         return FileProvider.openDescriptor(fInfo, mode, null, signal);
      } catch (Throwable th) {
         AppLog.errorFormat("DOC", "OPEN", StringUtils2.toLogString(th));
         // Any failure, including one from openDescriptor, is logged and reported as the document
         // not being found.
         throw new FileNotFoundException("Not found > " + documentId);
      }
   }

   @Override
   public final Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder) {
      String authority = DocProvider.AUTHORITY;
      if (projection == null) {
         projection = DocProvider.DOCUMENT_PROJECTION;
      }

      AtomicBoolean completed = new AtomicBoolean();
      Bundle extras = new Bundle();
      QuickXorProvider hash = HashUtils.quickXorProvider;
      // Entries are keyed by this int hash of the parent ID, not by the ID string.
      int hashCode = StringUtils2.hashString(parentDocumentId);
      CachedCursor entry;
      DocCursor cursor;
      synchronized (this.childCache) {
         entry = (CachedCursor)this.childCache.get(hashCode);
         // a cached cursor is reused only while it is loaded and still open
         if (entry != null && (!entry.loaded || entry.cursor.isClosed())) {
            IoUtils.closeQuietly(entry.cursor);
            // A stale entry closes its cursor and empties the whole map, dropping the cached
            // listings of other parents too.
            this.childCache.clear();
         } else if (entry != null) {
            return entry.cursor;
         }

         // The cursor is created and stored while the lock is held, before loading starts, so a
         // parallel query for the same key finds this entry and not a second one.
         cursor = new DocCursor(projection, extras, true);
         entry = new CachedCursor(cursor);
         this.childCache.put(hashCode, entry);
      }

      // Mode 1 loads the children with the given sort order; the cursor is returned even when
      // runAndWait reports failure, and completed is set only on success.
      boolean success = AppContext.runAndWait(new DocChildrenCursor(this, parentDocumentId, hashCode, entry, sortOrder, extras, completed, (byte)1));
      if (success) {
         completed.set(true);
      }

      return cursor;
   }

   @Override
   public final Cursor queryDocument(String documentId, String[] projection) throws FileNotFoundException {
      DocProvider docProvider = this.provider;
      String authority = DocProvider.AUTHORITY;
      String[] columns;
      if (projection == null) {
         columns = DocProvider.DOCUMENT_PROJECTION;
      } else {
         columns = projection;
      }

      Bundle extras = new Bundle();
      DocCursor cursor = new DocCursor(columns, extras, false);

      try {
         // Fills a non-caching cursor with one row for the resolved document.
         DocProvider.includeDocument(documentId, cursor, docProvider.resolveDocument(documentId));
      } catch (Throwable th) {
         try {
            AppLog.errorFormat("DOC", "SEARCH", StringUtils2.toLogString(th));
         } catch (Throwable logError) {
         }
         // Logging errors are ignored so the cursor is still closed before the exception leaves
         // the method.
         IoUtils.closeQuietly(cursor);
         throw new FileNotFoundException();
      }

      return cursor;
   }

   @Override
   public final Cursor queryRecentDocuments(String rootId, String[] projection, Bundle queryArgs, CancellationSignal signal) throws FileNotFoundException {
      String authority = DocProvider.AUTHORITY;
      String[] columns;
      if (projection == null) {
         columns = DocProvider.DOCUMENT_PROJECTION;
      } else {
         columns = projection;
      }

      // Only the default projection is filled in here; the rest is left to the base class.
      return super.queryRecentDocuments(rootId, columns, queryArgs, signal);
   }

   @Override
   public final Cursor queryRoots(String[] projection) {
      // Roots come straight from the DocProvider, including its handling of a null projection.
      return this.provider.queryRoots(projection);
   }

   @Override
   public final Cursor querySearchDocuments(String rootId, String query, String[] projection) {
      String authority = DocProvider.AUTHORITY;
      if (projection == null) {
         projection = DocProvider.DOCUMENT_PROJECTION;
      }

      AtomicBoolean completed = new AtomicBoolean();
      Bundle extras = new Bundle();
      QuickXorProvider hash = HashUtils.quickXorProvider;
      // The key joins root and query with "/", so root "r" with query "a/b" and root "r/a" with
      // query "b" both hash the string "r/a/b".
      int hashCode = StringUtils2.hashString(rootId + "/" + query);
      CachedCursor entry;
      DocCursor cursor;
      synchronized (this.searchCache) {
         entry = (CachedCursor)this.searchCache.get(hashCode);
         if (entry != null && (!entry.loaded || entry.cursor.isClosed())) {
            IoUtils.closeQuietly(entry.cursor);
            this.searchCache.clear();
         } else if (entry != null) {
            return entry.cursor;
         }

         cursor = new DocCursor(projection, extras, true);
         entry = new CachedCursor(cursor);
         this.searchCache.put(hashCode, entry);
      }

      // The same loader task runs in mode 0, with the query passed where the child listing passes
      // its sort order.
      boolean success = AppContext.runAndWait(new DocChildrenCursor(this, rootId, hashCode, entry, query, extras, completed, (byte)0));
      if (success) {
         completed.set(true);
      }

      return cursor;
   }

   @Override
   public final String renameDocument(String documentId, String displayName) throws FileNotFoundException {
      String authority = DocProvider.AUTHORITY;
      DocProvider docProvider = this.provider;
      FileInfo fInfo = docProvider.resolveDocument(documentId);
      String msg = "Not renamed > " + displayName + " : " + documentId;

      try {
         AtomicReference ref = new AtomicReference();
         // After the task ends, the renamed FileInfo is read from ref; an empty ref falls through
         // to the exception below.
         boolean success = AppContext.runAndWait(new UiCallback(ref, fInfo, displayName, (byte)1));
         if (!success) {
            throw new InterruptedException();
         }

         if (ref.get() != null) {
            // Codes 47 and 58 are '/' and ':'. The parent is the text before the last '/', so
            // "root:dir/a.txt" gives "root:dir"; with no slash, or a slash at index 0, it is the
            // text before the first ':', so "root:a.txt" gives "root".
            int slashIndex = documentId.lastIndexOf(47);
            String basePath;
            if (slashIndex > 0) {
               basePath = documentId.substring(0, slashIndex);
            } else {
               // With no ':' either, indexOf gives -1, substring throws, and the catch below turns
               // this into the FileNotFoundException.
               basePath = documentId.substring(0, documentId.indexOf(58));
            }

            return docProvider.joinPath(basePath, ((FileInfo)ref.get()).getFileName());
         }
      } catch (Throwable th) {
         AppLog.errorFormat("DOC", "RENAME", StringUtils2.toLogString(th));
      }

      throw new FileNotFoundException(msg);
   }
}
