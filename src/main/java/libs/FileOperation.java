/*
 * Each constructor sets kind and fills the slots inherited from Call (cache, host, context,
 * engine) for one role, and that role's methods cast the slots back, so a method works only on an
 * instance built for its role. The main role runs file tasks: codes for operations and conflict
 * modes map to names and back, and moveFile, sign, archiveFiles, backupApp, restoreBackup,
 * fastDelete and deleteGroups log numbered steps, with moveFile and archiveFiles settling clashes
 * through resolveConflict. Other roles register XMP namespaces and aliases, parse a resource
 * table, render PDF pages and cap a tile cache, track HTTP calls, update highlight spans, look up
 * SSH keys and build subtitle cues.
 */
package libs;
import com.fenbemex.silver.R;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.widget.TextView;
import com.fenbemex.AppImpl;
import com.fenbemex.addons.Archive$OpenListener;
import net.sf.sevenzipjbinding.IArchiveOpenCallback;
import net.sf.sevenzipjbinding.IArchiveOpenVolumeCallback;
import net.sf.sevenzipjbinding.ICryptoGetTextPassword;
import exceptions.NotPossibleException;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;
import android.graphics.Point;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;
import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.libs.pdf.Pdfium;
import com.fenbemex.providers.DocProvider;
import java.io.InputStream;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.NoSuchElementException;
import com.fenbemex.activities.PreferenceActivity;
import com.fenbemex.addons.Archive;
import java.security.Key;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.jar.Manifest;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import com.fenbemex.ProgressListener;
import net.sf.sevenzipjbinding.IInStream;
import net.sf.sevenzipjbinding.SevenZipException;
import com.fenbemex.widgets.MiImageView;
import exceptions.CorruptedException;
import java.util.Set;
// One class backs several small helpers; kind tells which one an instance is.
public final class FileOperation extends Call implements Archive$OpenListener, IArchiveOpenCallback, IArchiveOpenVolumeCallback, ICryptoGetTextPassword, ServiceListener, FileTreeListener, ResultCallback, Authenticator, PartsCallback, ScannerListener {
   public static final ColorRangeFilter DEFAULT_KIND = new ColorRangeFilter((byte)1);
   // kind, cache, host, context and engine are Call's: a FileOperation is a Call.
   /** Of a palette: its largest swatch, or null. */
   public Object dominantEntry;
   /** Of the PDF viewer: the LoadOptions of the document shown. */
   public Object options;
   /** Of a palette: the swatch chosen for each target (a KeyedMap). */
   public Object extra;
   /** Of the operation manager: holds the dialog of the running operation, and its screen. */
   public final DialogHost dialogHost = new DialogHost((byte) 0);

   /**
    * Fills the slots for the roles that need nothing but a kind. Kind 7 gets three call deques:
    * cache holds the calls enqueue adds and onCallFinished removes, snapshotCalls lists cache then
    * engine, and checkQueueEmpty inspects host. Kind 12, the task manager, gets a
    * ServiceConnectionHandler bound to this instance, the OperationQueue of tasks and a TagHelper
    * for progress text. Kind 22 prepares a subtitle parser, and any other kind becomes a tile
    * cache.
    */
   public FileOperation(byte kind) {
      this.kind = kind;
      switch (kind) {
         case 7:
            this.host = new CertificateDeque();
            this.engine = new CertificateDeque();
            this.cache = new CertificateDeque();
            return;
         case 12:
            this.context = new ServiceConnectionHandler(this);
            this.host = new OperationQueue();
            this.engine = new TagHelper((byte)2);
            return;
         case 22:
            // The subtitle parser starts with an empty context, a Hashtable in host that
            // buildHashtable later replaces with its label index, and the caption TreeMap in
            // engine that buildHashtable and toSubtitleData read in key order; cache starts as the
            // heading of the report of non-fatal errors.
            this.context = "";
            this.host = new Hashtable<>();
            new Hashtable<>();
            this.engine = new TreeMap<>();
            this.cache = "List of non fatal errors produced during parsing:\n\n";
            return;
         default:
            // For the tile cache, cache is a bare lock object: makeFreeSpace, enqueueWorker,
            // enqueue(BitmapTile) and snapshotQueues all synchronize on it, so the two queues are
            // changed and read together. host and context share one comparator, so a tile orders
            // the same way in either queue.
            this.cache = new Object();
            PriorityComparator cmp = new PriorityComparator((byte)4);
            this.host = new PriorityQueue<>(ChunkHeader2.INITIAL_CAPACITY, cmp);
            this.context = new PriorityQueue<>(ChunkHeader2.INITIAL_CAPACITY, cmp);
            this.engine = new ArrayList<Object>();
            return;
      }
   }

   /**
    * Sets only the kind; all four slots stay null and isClassic is not read.
    */
   public FileOperation(byte readOrder, boolean isClassic) {
      this.kind = readOrder;
   }

   /**
    * Kind 11, the PDF page renderer: host and engine hold the same PdfiumEngine, and renderPage
    * reads host for it and context as the Context documents are opened with.
    */
   public FileOperation(Context context) {
      this.kind = 11;
      this.context = context;
      this.engine = this.host = new PdfiumEngine(context);
   }

   /**
    * Kind 14 keeps the resources in context, the locale in cache and the LocaleUtils form of that
    * locale in engine. The asset manager's getResourceBagText(int, int) is reached by reflection,
    * stored in host and made accessible; where the class lacks that method the constructor throws
    * NoSuchMethodException and no instance is made.
    */
   public FileOperation(Context context, Locale c) throws NoSuchMethodException {
      this.kind = 14;
      Resources res = context.getResources();
      this.context = res;
      this.cache = c;
      this.engine = LocaleUtils.fromLocale((Locale)this.cache);
      Class cls = res.getAssets().getClass();
      Class[] args = new Class[]{Integer.TYPE, Integer.TYPE};
      Method m = cls.getDeclaredMethod("getResourceBagText", args);
      this.host = m;
      m.setAccessible(true);
   }

   /**
    * Stores caller-built state without any setup: the first four arguments go to cache, context,
    * host and engine in that order and the fifth becomes the kind, so the caller decides which
    * role's casts the instance will meet.
    */
   public FileOperation(Object ahoCorasick, Object sink, Object list, Object dateFormat, byte operation) {
      this.kind = operation;
      this.cache = ahoCorasick;
      this.context = sink;
      this.host = list;
      this.engine = dateFormat;
   }

   public FileOperation(String text, String separator) {
      this.kind = 18;
      // Kind 18 keeps three parallel IntLists for highlighted spans: adjustSpan reads span starts
      // from cache and span ends from engine, counts spans by host's size, and removes the same
      // range from all three so their indexes stay aligned.
      this.host = new IntList();
      this.engine = new IntList();
      this.cache = new IntList();
      // The six syntax colours are read from the skin with #000000 as the default and passed to
      // the highlighter in this order: keyword, comment, string, symbol, attribute, attribute
      // value. The highlighter receives them by position, so reordering these lines changes which
      // token gets which colour.
      int darkKeyword = SkinManager.getColorValue("SYNTAX_KEYWORD", "#000000");
      int darkComment = SkinManager.getColorValue("SYNTAX_COMMENT", "#000000");
      int darkString = SkinManager.getColorValue("SYNTAX_STRING", "#000000");
      int darkSymbol = SkinManager.getColorValue("SYNTAX_SYMBOL", "#000000");
      int darkAttr = SkinManager.getColorValue("SYNTAX_ATTR", "#000000");
      int darkAttrValue = SkinManager.getColorValue("SYNTAX_ATTR_VALUE", "#000000");
      SyntaxHighlighter highlightEngine = new SyntaxHighlighter(text, separator, new int[]{darkKeyword, darkComment, darkString, darkSymbol, darkAttr, darkAttrValue});
      this.context = highlightEngine;
   }

   /**
    * Kind 0, the palette: context keeps the swatch list, engine a SparseBooleanArray and host a
    * SelectionState, while the loop below picks the swatch with the largest population for cache.
    * An empty list leaves cache null; list2 is not read.
    */
   public FileOperation(ArrayList<Swatch> list, ArrayList list2) {
      this.kind = 0;
      this.context = list;
      this.engine = new SparseBooleanArray();
      this.host = new SelectionState();
      Swatch part = null;
      int size = list.size();
      // Starting below every possible population lets the first swatch win even at population 0.
      // The test is strictly greater, so on a tie the earlier swatch stays: populations 5, 9, 9
      // pick the second swatch.
      int maxSize = Integer.MIN_VALUE;

      // Keep the part with the largest size
      for(int i = 0; i < size; ++i) {
         Swatch currentPart = (Swatch)((ArrayList)this.context).get(i);
         int value = currentPart.population;
         if (value > maxSize) {
            maxSize = value;
            part = currentPart;
         }
      }

      this.cache = part;
   }

   /**
    * Kind 8, a document provider search: onFileFound adds a row to the cursor held in context for
    * each found file whose lower-cased name contains host, passing engine as the row's first
    * argument, and openEntry notifies the Uri kept in cache while that cursor is open.
    */
   public FileOperation(MixDocumentsProvider provider, CachedCursor folder, String parentUri, String uriId, Uri resolvedUri) {
      this.kind = 8;
      this.context = folder;
      this.host = parentUri;
      this.engine = uriId;
      this.cache = resolvedUri;
   }

   /**
    * Kind 2, the callback 7-Zip-JBinding asks for archive volumes: cache is the name-to-stream map
    * getStream fills, host is the object getStream asks for a listener by reflection, and context
    * keeps the entry.
    */
   public FileOperation(CryptoSource entry, Object monitorBox) {
      this.kind = 2;
      this.cache = new HashMap<>();
      this.context = entry;
      this.host = monitorBox;
   }

   /**
    * Kind 9, one HTTP exchange: readHeaders and trackFailure read cache as the StreamCodec and
    * engine as the Monitor, and handleClose reads context as the ConnectionHolder; the call
    * argument is not stored.
    */
   public FileOperation(HttpCallSession session, InFlightCall call, Asn1Tag tag, Monitor monitor, FileTransfer fileTransfer) {
      this.kind = 9;
      this.context = session;
      this.host = tag;
      this.engine = monitor;
      this.cache = fileTransfer;
   }

   public FileOperation(ArchiveFileSystemEntry parentEntry, FileInfo fileInfo, Thread thread) {
      this.kind = 1;
      this.cache = parentEntry;
      this.host = fileInfo;
      this.engine = thread;
   }

   public FileOperation(Length height, Length textColor, Length leading, Length trailing) {
      this.kind = 17;
      this.context = height;
      this.host = textColor;
      this.engine = leading;
      this.cache = trailing;
   }

   public FileOperation(ObjectPool pool) {
      this.kind = 3;
      this.context = pool.acquire();
      this.host = pool.acquire();
      this.engine = pool.acquire();
      this.cache = pool.acquire();
   }

   /**
    * Kind 10, an info dialog's worker: setLabels writes into the two TextViews in host and engine,
    * and onError reports errors under the name of the thread that ran this constructor, kept in
    * context.
    */
   public FileOperation(FileInfoDialog op, TextView messageView, TextView progressView) {
      this.kind = 10;
      this.cache = op;
      this.host = messageView;
      this.engine = progressView;
      this.context = Thread.currentThread();
   }

   /**
    * Kind 16 parses a binary resource table. Android resource tables are little-endian, so the
    * order is set before parsePackages reads its first chunk; cache gathers every Locale a type
    * chunk declares.
    */
   public FileOperation(byte[] serializedBuffer) {
      this.kind = 16;
      ByteOrder order = ByteOrder.LITTLE_ENDIAN;
      ByteBuffer buffer = ByteBuffer.wrap(serializedBuffer);
      this.host = buffer;
      buffer.order(order);
      this.cache = new HashSet<>();
   }

   /**
    * Writes the closing line of one numbered step: the operation name from operationName, then,
    * only for a conflict mode above 0, that mode's name and a space (mode 2 adds "OVERWRITE "),
    * then DONE only on success, then a rule line. A failed step is logged the same way without
    * DONE.
    */
   public static void logOperationDone(int operationId, ArchiveSource ctx, int conflictMode, boolean isSuccess) {
      AppLog.infoTagged("OPERATION", StringHelper.prefixInt("#", operationId, " ")
              .append(operationName(ctx.operationType))
              .append(" ")
              .append(conflictMode <= 0 ? "" : conflictModeName(conflictMode).concat(" "))
              .append(isSuccess ? "DONE" : "").append(" ────────\t ").toString());
   }

   /** Same as {@link #logOperationDone}. */
   public static void updateTaskState(int operationId, ArchiveSource ctx, int conflictMode, boolean isSuccess) {
      logOperationDone(operationId, ctx, conflictMode, isSuccess);
   }

   /** Same as {@link #logOperationDone}. */
   public static void applyAll(int operationId, ArchiveSource ctx, int conflictMode, boolean isSuccess) {
      logOperationDone(operationId, ctx, conflictMode, isSuccess);
   }

   /** Same as {@link #resolveConflict}. */
   public int handleExists(FileInfo source, String targetPath, ArchiveSource task, PathHolder result) {
      return resolveConflict(source, targetPath, task, result);
   }

   /** Same as {@link #resolveConflict}. */
   public int resolvePath(FileInfo source, String targetPath, ArchiveSource task, PathHolder result) {
      return resolveConflict(source, targetPath, task, result);
   }

   /**
    * Maps an operation name to its code, the reverse of operationName, so each of the 14 names
    * comes back to its own number and anything else, "NONE" included, gives 0. Locale.ROOT keeps
    * the upper-casing independent of the device language; a null name throws NullPointerException.
    */
   public static int parseOperation(String operation) {
      String upper = operation.toUpperCase(Locale.ROOT);
      switch (upper) {
         case "DECRYPT":
            return 8;
         case "RENAME":
            return 4;
         case "ENCRYPT":
            return 7;
         case "EXTRACT":
            return 5;
         case "ARCHIVE":
            return 6;
         case "COPY":
            return 1;
         case "MOVE":
            return 2;
         case "SIGN":
            return 13;
         case "CONVERT":
            return 11;
         case "RESTORE":
            return 10;
         case "REWRITE":
            return 12;
         case "BACKUP":
            return 9;
         case "CREATE":
            return 14;
         case "DELETE":
            return 3;
         default:
            return 0;
      }
   }

   // Folders (not links) are expanded into their contents, everything else is kept as is
   public static ArrayList<FileInfo> filterPending(LinkedHashSet<FileInfo> infos) {
      // Items come out in the set's iteration order. A real folder contributes whatever its
      // handler's listing hands to the ItemCollector, and the folder entry itself is not added
      // here; a link to a folder is kept as one item, so its target is not walked.
      ArrayList<FileInfo> ids = new ArrayList<>();
      for (FileInfo info : infos) {
         if (info.isDirectory() && !info.isLink()) {
            info.getOptions().list(info.path, new ItemCollector(ids, (byte)6));
            continue;
         }
         ids.add(info);
      }
      return ids;
   }

   /**
    * Whether a task in {@code state} has started: a task waiting to start is in state 0 or below
    * (the ones new files may still join), a started one above.
    */
   public static boolean isRunning(int state) {
      return state > 0;
   }

   /**
    * Codes 3, 4, 10 and 12 (delete, rename, restore and rewrite in operationName) are not
    * repeatable; every other code, 0 and unknown codes included, is.
    */
   public static boolean isRepeatable(int operation) {
      if (operation != 3 && operation != 4 && operation != 10 && operation != 12) {
         return true;
      }

      return false;
   }

   /** Same as {@link #isRepeatable}: a finished task of a repeatable kind stays listed. */
   public static boolean isEndAction(int operation) { return isRepeatable(operation); }

   /**
    * addAndGet(1) takes the next step number from the task's shared counter, the same counter the
    * other operations draw from, so each log line gets its own #number.
    */
   public static void logRewriteStart(ArchiveSource ctx) {
      AppLog.infoTagged("OPERATION", "#" + ctx.counter.addAndGet(1) + " Rewrite files");
   }

   public static void deleteGocryptfsConfig(FileInfo folder) {
      boolean res;
      String err;
      try {
         ArchiveOptions options = folder.getOptions();
         res = FileInfo.create(StringUtils2.joinPath(folder.path, "gocryptfs.conf"), "", options, false).delete(0);
         err = "";
      } catch (Throwable e) {
         err = StringUtils2.toMessage(e);
         res = false;
      }

      // The .lnk variant is tried only when the plain file was not deleted, whether the first
      // delete returned false or threw. If the second attempt throws, the logged text is the first
      // attempt's error message, which is empty when the first delete merely returned false.
      if (!res) {
         try {
            ArchiveOptions options = folder.getOptions();
            FileInfo.create(StringUtils2.joinPath(folder.path, "gocryptfs.conf.lnk"), "", options, false).delete(0);
         } catch (Throwable e) {
            AppLog.errorFormat("OPERATION", "DEL", err);
         }
      }
   }

   // Trashed files are grouped by the location they are restored to
   public static void renameFile(FileInfo file, ArchiveSource ctx) throws Exception {
      // Only files with sizeInfo take part; any other file returns without change. A rename task
      // (type 4) is refused for these files, and otherwise the destination entry is made through
      // the file's handler before the file joins its group.
      if (file.sizeInfo != null) {
         if (ctx.operationType == 4) {
            throw new NotPossibleException("Cannot rename trashed file.");
         }
         ArchiveOptions option = file.getOptions();
         FileInfo dst = FileInfo.create(file.getTargetPath(), "", option, true);
         file.getOptions().makeEntry(dst, 0, null, false);
         // renameGroups belongs to the task, so the lookup, the creation of a missing list and the
         // add happen under its lock as one step; two files restoring to the same path end up in
         // the same list, keyed by the destination's target path.
         synchronized(ctx.renameGroups) {
            List renameList = (List) ctx.renameGroups.get(dst.getTargetPath());
            if (renameList == null) {
               renameList = new ArrayList<>();
               ctx.renameGroups.put(dst.getTargetPath(), renameList);
            }

            renameList.add(file);
         }
      }
   }

   /**
    * Gives the name used in log lines for an operation code; codes outside 1 to 14 give "NONE",
    * which parseOperation maps back to 0.
    */
   public static String operationName(int operation) {
      switch(operation) {
         case 1:
            return "COPY";
         case 2:
            return "MOVE";
         case 3:
            return "DELETE";
         case 4:
            return "RENAME";
         case 5:
            return "EXTRACT";
         case 6:
            return "ARCHIVE";
         case 7:
            return "ENCRYPT";
         case 8:
            return "DECRYPT";
         case 9:
            return "BACKUP";
         case 10:
            return "RESTORE";
         case 11:
            return "CONVERT";
         case 12:
            return "REWRITE";
         case 13:
            return "SIGN";
         case 14:
            return "CREATE";
         default:
            return "NONE";
      }
   }

   /**
    * An item is excluded only when not in the editor, the task has a non-empty name filter, the
    * item's kind is not empty and its lower-cased kind is missing from the filter. The filter must
    * hold lower-case entries, since only kind is lower-cased: with filter {"apk"}, kind "APK"
    * passes and kind "zip" is excluded.
    */
   public static boolean isNameExcluded(ArchiveSource option, String kind, boolean editor) {
      if (!editor && option.nameFilter != null && option.nameFilter.size() > 0 && !StringUtils2.isEmpty(kind) && !option.nameFilter.contains(kind.toLowerCase(Locale.ROOT))) {
         return true;
      }

      return false;
   }

   /** Same as {@link #isNameExcluded}. */
   public static boolean isQueued(ArchiveSource option, String kind, boolean editor) { return isNameExcluded(option, kind, editor); }

   /**
    * Makes a fresh kind-12 manager and a task of type 14 (CREATE in operationName) owned by it,
    * prepared before it is returned; each call builds a new manager instance.
    */
   public static ArchiveSource newResultOperation() {
      FileOperation op = new FileOperation((byte)12);
      ArchiveSource ctx = new ArchiveSource(op, 14);
      ctx.prepare();
      return ctx;
   }

   /**
    * Name of a conflict mode code for log lines, the reverse of parseConflictMode; codes outside 1
    * to 8 give "NONE".
    */
   public static String conflictModeName(int mode) {
      switch(mode) {
         case 1:
            return "RESUME";
         case 2:
            return "OVERWRITE";
         case 3:
            return "OVERWRITE_MODIFIED";
         case 4:
            return "SKIP";
         case 5:
            return "KEEP_BOTH";
         case 6:
            return "NEW_NAME";
         case 7:
            return "SYNC";
         case 8:
            return "MULTIPLE";
         default:
            return "NONE";
      }
   }

   /**
    * Refuses to copy an item into itself; a null target skips the check. The target is tested
    * against the source path and, for a link, also against the link's target, so source /a with
    * target /a/b throws, and so does a link whose target contains the destination.
    */
   public static void checkNotChildOf(FileInfo source, String targets) throws NotPossibleException {
      if (targets != null) {
         boolean children = FileUtils.isWithin(targets, source.path);
         if (!children) {
            if (!source.isLink()) {
               return;
            }

            children = FileUtils.isWithin(targets, source.linkTarget);
            if (!children) {
               return;
            }
         }

         throw new NotPossibleException("Cannot copy parent in child.");
      }
   }

   /**
    * Carries the app's stored data for a path along with a finished operation and returns whether
    * movePath moved it. Delete (3) drops the source's stored entry, copy (1) clones the source's
    * type-10 entry to dst, and rename (4) or move (2) moves the stored path, telling movePath
    * whether the source is a real folder. An empty dst does nothing for copy, rename and move.
    * After delete, rename and move the source id is also removed from the saved id map, even when
    * dst was empty.
    */
   public static boolean clearSource(int operation, String dst, FileInfo source) {
      boolean dstEmpty = StringUtils2.isEmpty(dst);
      boolean moved = false;
      try {
         if (operation == 3) {
            AppImpl.appState.deletePath(source.path);
            moved = false;
         } else if (!dstEmpty) {
            if (operation == 1) {
               // Copy the stored settings of the source to the destination
               ProfileEntry srcStrings = AppImpl.appState.findEntry(10, source.path);
               if (srcStrings != null) {
                  ProfileEntry history = AppImpl.appState.findEntry(10, dst);
                  if (history == null) {
                     ProfileEntry created = new ProfileEntry(0, 10, dst, "", "", "", srcStrings.config, 0);
                     AppImpl.appState.insertEntry(created);
                  } else {
                     history.config = srcStrings.config;
                     history.properties = null;
                     AppImpl.appState.updateEntry(history, false);
                  }
               }
               moved = false;
            } else if ((operation == 4 || operation == 2) && AppImpl.appState.movePath(source.path, dst, source.isDirectory() && !source.isLink())) {
               moved = true;
            } else {
               moved = false;
            }
         } else {
            moved = false;
         }
      } catch (Throwable e) {
         AppLog.errorFormat("OPERATION", "CLEAR_SRC", StringUtils2.toMessage(e));
         return moved;
      }

      // Copy and every other code keep the id map as it is.
      if (operation != 3 && operation != 4 && operation != 2) {
         return moved;
      }

      try {
         Map idMap = AppImpl.preferences.loadIdMap();
         idMap.remove(Integer.valueOf(source.id));
         AppImpl.preferences.saveIdMap(idMap);
         return moved;
      } catch (Throwable e) {
         AppLog.errorFormat("OPERATION", "CLEAR_SRC", StringUtils2.toMessage(e));
      }

      return moved;
   }

   /**
    * Maps a conflict mode name to its code, case-insensitively and as the reverse of
    * conflictModeName; any other name, "NONE" included, gives 0.
    */
   public static int parseConflictMode(String mode) {
      String upper = mode.toUpperCase(Locale.ROOT);
      switch (upper) {
         case "NEW_NAME":
            return 6;
         case "RESUME":
            return 1;
         case "SKIP":
            return 4;
         case "SYNC":
            return 7;
         case "KEEP_BOTH":
            return 5;
         case "MULTIPLE":
            return 8;
         case "OVERWRITE_MODIFIED":
            return 3;
         case "OVERWRITE":
            return 2;
         default:
            return 0;
      }
   }

   /**
    * Text shown to the user for a conflict mode; the codes match conflictModeName, though the
    * resource for 2 is the replace string and for 8 the clone string rather than strings named
    * after the log names.
    */
   public static String localizedConflictMode(int mode) {
      switch(mode) {
         case 1:
            return ResHelper.getString(StringResourceIds.resume);
         case 2:
            return ResHelper.getString(StringResourceIds.replace);
         case 3:
            return ResHelper.getString(StringResourceIds.replace_modified);
         case 4:
            return ResHelper.getString(StringResourceIds.skip);
         case 5:
            return ResHelper.getString(StringResourceIds.keep_both);
         case 6:
            return ResHelper.getString(StringResourceIds.new_name);
         case 7:
            return ResHelper.getString(StringResourceIds.sync);
         case 8:
            return ResHelper.getString(StringResourceIds.clone);
         default:
            return ResHelper.getString(StringResourceIds.none);
      }
   }

   /**
    * Lists a file tree depth first, each node before its children, as rows of {size as int, path,
    * number of children}: a tree A with children B and C, where B has child D, gives rows A, B, D,
    * C. The cast keeps only the low 32 bits of a size above Integer.MAX_VALUE. The outer loop runs
    * once, and recursion goes as deep as the tree.
    */
   public static void flattenTree(List nodes, ArrayList output) {
      Iterator iterator = nodes.iterator();

      while(true) {
         while(iterator.hasNext()) {
            FileNode node = (FileNode)iterator.next();
            long tmpSize = node.size;
            ArrayList tmpList = node.children;
            int length = tmpList.isEmpty() ? 0 : tmpList.size();
            output.add(new Object[]{(int)tmpSize, node.path, length});
            if (!tmpList.isEmpty()) {
               flattenTree(tmpList, output);
            }
         }

         return;
      }
   }

   /**
    * Skipped items are counted in totals.y, all others in totals.x.
    */
   public static void incrementCounter(ArchiveSource ctx, boolean skipped) {
      if (skipped) {
         ctx.totals.y++;
         return;
      }
      ctx.totals.x++;
   }

   /**
    * Restores an app from a backup archive: extract it to a new temp folder, take the package name
    * from the first entry PathCollector put in apks, else any entry of files, with root empty the
    * app's data folder, install, then with root copy the archive's package folder into the data
    * folder, and with or without root copy the ext and obb folders into the app's external
    * folders. A failed extraction, a missing package name or a failed install logs the step as not
    * done and returns early.
    */
   public void restoreBackup(FileInfo backup, ArchiveSource ctx) throws Exception {
      int opId = ctx.counter.addAndGet(1);
      AppLog.infoTagged("OPERATION", "#" + opId + " Restore " + backup);
      File tempDir = null;
      try {
         String path = backup.path;
         setProgressPaths(ctx, path, path);
         // The temp folder is named from System.nanoTime, so two restores do not share one; a
         // leftover folder of the same name is removed first.
         tempDir = AppDirs.tempFile(String.valueOf(System.nanoTime()));
         if (tempDir.exists()) {
            FileHelper.deleteRecursive(tempDir, false);
         }
         int state = FileHelper.state;
         tempDir.mkdirs();
         if (!ArchiveWalker.extractArchiveWithOptions(backup.path, tempDir.getPath(), null, null, false, false)) {
            logOperationDone(opId, ctx, -1, false);
            return;
         }
         HashSet files = new HashSet<>();
         ArrayList apks = new ArrayList<>();
         ArchiveWalker.walk(tempDir.getPath(), new PathCollector(files, apks, (byte)7));
         FileInfo apk;
         if (apks.size() > 0) {
            apk = (FileInfo) apks.get(0);
         } else {
            apk = null;
         }
         if (apk == null && files.size() > 0) {
            apk = (FileInfo) files.iterator().next();
         }
         String packageName;
         if (apk != null) {
            packageName = PackageHelper.getPackageName(apk.path);
         } else {
            packageName = null;
         }
         if (StringUtils2.isEmpty(packageName)) {
            AppLog.info("OPERATION", "Restore >> No package name!");
            logOperationDone(opId, ctx, -1, false);
            return;
         }
         // With root the app's current data folder is emptied before installing, so the restored
         // data is not mixed with what the app already held.
         boolean rooted = RootShell.getInstance().isAvailable();
         if (rooted) {
            // Wipe the existing app data before installing
            PackageInfo info = PackageHelper.getPackageInfo(129, packageName);
            if (info != null) {
               ApplicationInfo applicationInfo = info.applicationInfo;
               if (applicationInfo != null && applicationInfo.dataDir != null) {
                  RootShell.getInstance().clearDir(info.applicationInfo.dataDir, true, false);
                  try {
                     // A short pause follows the wipe; an interruption of it is swallowed and the
                     // restore goes on.
                     Thread.sleep(200L);
                  } catch (Throwable e) {}
               }
            }
         }
         AtomicBoolean installOk = new AtomicBoolean(true);
         int installed;
         try {
            HashSet toInstall = new HashSet<>();
            // With workEnabled the whole backup archive is handed to the installer, otherwise only
            // the chosen APK.
            if (PackageHelper.workEnabled) {
               toInstall.add(backup);
            } else {
               toInstall.add(apk);
            }
            // installed is 1 without calling install when the backup is of this app itself, since
            // the condition stops at the package name test; otherwise it is 1 only if install
            // returned true, and the callback can still turn it to 0 by clearing installOk.
            installed = !AppInfo.packageName().equals(packageName) && !PackageHelper.install(toInstall, true, new FlagCallback(installOk, (byte)29)) ? 0 : 1;
            if (!installOk.get()) {
               installed = 0;
            }
         } catch (Throwable e) {
            AppLog.errorFormat("OPERATION", "OINSTALL", StringUtils2.toMessage(e));
            installed = 0;
         }
         if (installed == 0) {
            logOperationDone(opId, ctx, -1, false);
            return;
         }
         // The package context locates the app's external files and obb folders used below.
         Context packageContext = PackageHelper.getPackageContext(packageName, false);
         if (rooted) {
            PackageInfo info = PackageHelper.getPackageInfo(129, packageName);
            if (info != null) {
               ApplicationInfo applicationInfo = info.applicationInfo;
               if (applicationInfo != null && applicationInfo.dataDir != null) {
                  File dataDir = new File(info.applicationInfo.dataDir);
                  int uid = info.applicationInfo.uid;
                  // The archive's folder named after the package is walked into the data folder,
                  // with the app's uid handed to DataRestorer along with the target folder.
                  ArchiveWalker.walk(StringUtils2.joinPath(tempDir.getPath(), packageName), new DataRestorer(this, dataDir, uid, (byte)1));
               }
            }
         }
         try {
            File extDir = AppDirs.externalFilesDir(packageContext);
            if (extDir != null) {
               // ext is restored into the parent of the app's external files folder; a missing
               // external folder skips this step, and any error here is only logged, leaving the
               // restore counted as done.
               File extParent = new File(StringUtils2.parentPath(extDir.getPath()));
               File extTarget = new File(extParent.getPath());
               ArchiveWalker.walk(StringUtils2.joinPath(tempDir.getPath(), "ext"), new DirRestorer(this, extTarget, (byte)0));
               notifyChanged(FileHelper.toFileInfo(extParent));
            }
         } catch (Throwable e) {
            AppLog.errorFormat("OPERATION", "EXT", StringUtils2.toMessage(e));
         }
         try {
            // The obb folder is restored into the parent of the app's obb folder; any error, a
            // missing folder included, is only logged under OBB.
            File obbDir = AppDirs.obbDir(packageContext);
            File obbParent = new File(StringUtils2.parentPath(obbDir.getPath()));
            ArchiveWalker.walk(StringUtils2.joinPath(tempDir.getPath(), "obb"), new DirRestorer(this, obbParent, (byte)1));
            notifyChanged(FileHelper.toFileInfo(obbParent));
         } catch (Throwable e) {
            AppLog.errorFormat("OPERATION", "OBB", StringUtils2.toMessage(e));
         }
         // Reaching here counts the backup as one done item, even when ext or obb failed.
         incrementCounter(ctx, false);
         logOperationDone(opId, ctx, -1, true);
      } finally {
         if (tempDir != null) {
            FileHelper.deleteRecursive(tempDir, false);
         }
         // One progress unit per backup is added on every exit path, the early returns included,
         // after the temp folder is deleted.
         addProgress(1L, ctx, false);
      }
   }

   /**
    * Removes a finished call from the running deque in cache under the instance lock; a call that
    * was not there is an AssertionError. promoteCalls runs after the lock is released, since
    * checkQueueEmpty takes a different path when the calling thread holds this lock.
    */
   public void onCallFinished(InFlightCall call) {
      CertificateDeque calls = (CertificateDeque) cache;
      synchronized (this) {
         if (!calls.remove(call)) {
            throw new AssertionError("Call wasn't in-flight!");
         }
      }
      promoteCalls();
   }

    // ---- moved from FileOperation.2.java ----


	public void registerNamespaces() throws XmpSchemaException {
		// Registers the standard XMP schema namespaces with their usual prefixes, one
		// registerNamespace call each, so a URI registered earlier keeps its first prefix and a
		// prefix already used by another URI gets a generated one. registerXmp needs both
		// namespaces of an alias registered, so this must run before initXmpNamespaces.
		registerNamespace("http://www.w3.org/XML/1998/namespace", "xml");
		registerNamespace("http://www.w3.org/1999/02/22-rdf-syntax-ns#", "rdf");
		registerNamespace("http://purl.org/dc/elements/1.1/", "dc");
		registerNamespace("http://iptc.org/std/Iptc4xmpCore/1.0/xmlns/", "Iptc4xmpCore");
		registerNamespace("http://iptc.org/std/Iptc4xmpExt/2008-02-29/", "Iptc4xmpExt");
		registerNamespace("http://ns.adobe.com/DICOM/", "DICOM");

		registerNamespace("http://ns.useplus.org/ldf/xmp/1.0/", "plus");

		registerNamespace("adobe:ns:meta/", "x");
		registerNamespace("http://ns.adobe.com/iX/1.0/", "iX");

		registerNamespace("http://ns.adobe.com/xap/1.0/", "xmp");
		registerNamespace("http://ns.adobe.com/xap/1.0/rights/", "xmpRights");
		registerNamespace("http://ns.adobe.com/xap/1.0/mm/", "xmpMM");
		registerNamespace("http://ns.adobe.com/xap/1.0/bj/", "xmpBJ");
		registerNamespace("http://ns.adobe.com/xmp/note/", "xmpNote");

		registerNamespace("http://ns.adobe.com/pdf/1.3/", "pdf");

		registerNamespace("http://ns.adobe.com/pdfx/1.3/", "pdfx");
		registerNamespace("http://www.npes.org/pdfx/ns/id/", "pdfxid");

		registerNamespace("http://www.aiim.org/pdfa/ns/schema#", "pdfaSchema");
		registerNamespace("http://www.aiim.org/pdfa/ns/property#", "pdfaProperty");
		registerNamespace("http://www.aiim.org/pdfa/ns/type#", "pdfaType");
		registerNamespace("http://www.aiim.org/pdfa/ns/field#", "pdfaField");
		registerNamespace("http://www.aiim.org/pdfa/ns/id/", "pdfaid");
		registerNamespace("http://www.aiim.org/pdfa/ns/extension/", "pdfaExtension");

		registerNamespace("http://ns.adobe.com/photoshop/1.0/", "photoshop");
		registerNamespace("http://ns.adobe.com/album/1.0/", "album");

		registerNamespace("http://ns.adobe.com/exif/1.0/", "exif");
		registerNamespace("http://cipa.jp/exif/1.0/", "exifEX");

		registerNamespace("http://ns.adobe.com/exif/1.0/aux/", "aux");
		registerNamespace("http://ns.adobe.com/tiff/1.0/", "tiff");
		registerNamespace("http://ns.adobe.com/png/1.0/", "png");

		registerNamespace("http://ns.adobe.com/jpeg/1.0/", "jpeg");
		registerNamespace("http://ns.adobe.com/jp2k/1.0/", "jp2k");

		registerNamespace("http://ns.adobe.com/camera-raw-settings/1.0/", "crs");

		registerNamespace("http://ns.adobe.com/StockPhoto/1.0/", "bmsp");
		registerNamespace("http://ns.adobe.com/creatorAtom/1.0/", "creatorAtom");

		registerNamespace("http://ns.adobe.com/asf/1.0/", "asf");

		registerNamespace("http://ns.adobe.com/xmp/wav/1.0/", "wav");
		registerNamespace("http://ns.adobe.com/bwf/bext/1.0/", "bext");
		registerNamespace("http://ns.adobe.com/riff/info/", "riffinfo");

		registerNamespace("http://ns.adobe.com/xmp/1.0/Script/", "xmpScript");
		registerNamespace("http://ns.adobe.com/TransformXMP/", "txmp");
		registerNamespace("http://ns.adobe.com/swf/1.0/", "swf");

		registerNamespace("http://ns.adobe.com/xmp/1.0/DynamicMedia/", "xmpDM");
		registerNamespace("http://ns.adobe.com/xmp/transient/1.0/", "xmpx");

		registerNamespace("http://ns.adobe.com/xap/1.0/t/", "xmpT");
		registerNamespace("http://ns.adobe.com/xap/1.0/t/pg/", "xmpTPg");
		registerNamespace("http://ns.adobe.com/xap/1.0/g/", "xmpG");
		registerNamespace("http://ns.adobe.com/xap/1.0/g/img/", "xmpGImg");

		registerNamespace("http://ns.adobe.com/xap/1.0/sType/Font#", "stFnt");
		registerNamespace("http://ns.adobe.com/xap/1.0/sType/Dimensions#", "stDim");
		registerNamespace("http://ns.adobe.com/xap/1.0/sType/ResourceEvent#", "stEvt");
		registerNamespace("http://ns.adobe.com/xap/1.0/sType/ResourceRef#", "stRef");
		registerNamespace("http://ns.adobe.com/xap/1.0/sType/Version#", "stVer");
		registerNamespace("http://ns.adobe.com/xap/1.0/sType/Job#", "stJob");
		registerNamespace("http://ns.adobe.com/xap/1.0/sType/ManifestItem#", "stMfs");
		registerNamespace("http://ns.adobe.com/xmp/Identifier/qual/1.0/", "xmpidq");
	}

	/**
	 * Brings stored highlight spans up to date after an edit of diff characters between st and en,
	 * then re-highlights the affected text through fillResults. With known set the range grows to
	 * the enclosing tag; otherwise, when spans exist, it grows to whole lines using the line
	 * tables. Spans starting before the range stay, spans ending after it shift by diff, and spans
	 * inside it are dropped.
	 */
	public void adjustSpan(int st, int en, int len, int diff, ActionBridge span) {
		if (((HighlightSettings) this.context).known) {
			// Expand the range to the enclosing tag
			CharSequence text = (EditableText) span.content;
			// Walking back stops on '<' and walking forward stops on '>', so the range ends up
			// just inside the brackets: in "a<bc>d" with st = en = 3, st becomes 2 and end 3,
			// covering "bc". A bound already next to a bracket stays where it is.
			int start = st;
			for (; start >= 0 && start < len && '<' != text.charAt(start); start--) {
				st = start;
			}
			int end = en;
			for (; en < len && '>' != text.charAt(en); en++) {
				end = en;
			}
			Point range = new Point(st, end);
			st = range.x;
			en = range.y;
		} else if (((IntList) this.host).size > 0) {
			// Expand the range to whole lines
			final int line1 = lineOf(st);
			final int line2 = st == en ? line1 : lineOf(en);
			final IntList engine = (IntList) this.engine;
			if (line1 < engine.size) {
				final int ls = ((int[]) engine.items)[line1];
				if (ls < st)
					st = ls;
				else
					st = line1 > 0 ? ((int[]) engine.items)[line1 - 1] : 0;
			}
			final IntList cache = (IntList) this.cache;
			if (line2 < cache.size) {
				final int le = ((int[]) cache.items)[line2];
				if (le > en)
					en = le;
				else
					en = line2 < cache.size - 1 ? ((int[]) cache.items)[line2 + 1] : len;
			}
		}

		// Walks spans from last to first, with starts in cache and ends in engine. A span starting
		// before st is kept and z records the largest such start, where re-highlighting begins. A
		// span ending after en shifts by diff and len drops to its new end, so re-highlighting
		// stops at the nearest surviving span. Other spans are counted for removal, ii ending at
		// the lowest. Example: st 10, en 20, diff 3, len 100, spans (2,5), (12,18), (25,30):
		// (25,30) becomes (28,33) and len 33, (12,18) is removed, z is 2, so text 2 to 33 is
		// redone.
		int count = 0;
		int ii = -1;
		int z = 0;
		for (int i = ((IntList) this.host).size - 1; i >= 0; i--) {
			final IntList cache = (IntList) this.cache;
			final int[] hits = (int[]) cache.items;
			final int hit = hits[i];
			if (hit < st) {
				z = Math.max(z, hit);
				continue;
			}
			final IntList engine = (IntList) this.engine;
			final int[] ends = (int[]) engine.items;
			if (ends[i] > en) { // adjust
				if (i >= cache.size) {
					cache.throwIndexError(i);
					throw null;
				}
				hits[i] = hit + diff;
				if (i >= engine.size) {
					engine.throwIndexError(i);
					throw null;
				}
				len = Math.min(len, ends[i] += diff);
			} else { // delete
				count++;
				ii = i;
			}
		}
		// The text is taken before the removal, from the kept span start z up to len, and
		// fillResults is told its offset z.
		final String text = ((EditableText) span.content).subText(z, len);

		final IntList host = (IntList) this.host;
		// resolve records whether any spans existed before the removal below.
		final boolean resolve = host.size > 0;

		// removeRange drops count entries from index ii in all three lists, keeping them aligned
		// by index.
		if (ii >= 0 && count > 0) {
			host.removeRange(ii, count);
			((IntList) this.engine).removeRange(ii, count);
			((IntList) this.cache).removeRange(ii, count);
		}

		fillResults(text, z, resolve, null);
	}

	/**
	 * Fills the two labels of a progress dialog: the first gets head, then the file name on its
	 * own line when it is not empty, then an ellipsis when append is set, so "Copying", "a.txt"
	 * and append give "Copying\na.txt…"; the second gets pos.
	 */
	public void setLabels(String head, String pos, String filename, boolean append) {
		((TextView) host).setText(new StringBuilder(head).append(filename.length() > 0 ? "\n".concat(filename) : "").append(append ? "\u2026" : "").toString());
		((TextView) engine).setText(pos);
	}

	/** Same as {@link #lookupAuthorizedKey}. */
	public SshPublicKey findKey(String algorithm, byte[] blob, TaskOwner session) { return lookupAuthorizedKey(algorithm, blob, session); }

	/**
	 * Returns the public key a client offered when it may authenticate, or null. A key already
	 * stored in the session's attributes under its id is accepted at once; otherwise the filters
	 * in cache are asked in order and the first that accepts stores the key there, so later offers
	 * of the same key skip the filters. Null filters or no accepting filter give null.
	 */
	public SshPublicKey lookupAuthorizedKey(String algorithm, byte[] blob, TaskOwner session) {
		try {
			if (false) {
				throw (IOException) null;
			}
			SshPublicKey reply = KeyParser.parse(algorithm, blob);
			if (((SshClientConnection) session).attributes.get(reply.getKeyId()) != null) {
				return reply;
			}
			KeyFilter[] filters = (KeyFilter[]) this.cache;
			if (filters != null) {
				for (KeyFilter filter : filters) {
					if (filter.accept(reply, session)) {
						((SshClientConnection) session).attributes.put(reply.getKeyId(), reply);
						return reply;
					}
				}
			}
		} catch (IOException e) {
			// A read failure ends the session: the transport in context disconnects with reason 11
			// and the error message. An unreadable key only leads to null and leaves the session
			// open.
			if (HubUtils.isLoggable(5)) {
				HubUtils.log(2, "Failed to lookup authorized key", e);
			}
			((SshServerTransport) this.context).disconnect(11, e.getMessage());
			return null;
		} catch (UnreadableKeyException e) {
			if (HubUtils.isLoggable(5)) {
				HubUtils.log(5, "Client provided unreadable key for authentication", e);
			}
		}
		return null;
	}

	/**
	 * Writes a journal line for an item an operation changed, so it can later be found in the
	 * recycle area, and returns the folder the line refers to, or null when recycling does not
	 * apply or a folder or the journal cannot be had. Folders already looked up are kept in
	 * span.folders, and each destination handler's journal stream in span.recycleStreams, so later
	 * items of the same task reuse them.
	 */
	public FileInfo recordToRecycle(ArchiveOptions root, String source, ArchiveSource span, FileInfo targetCopy, String cmd) {
		// Nothing is recorded without a result item, for task types 5 and 6 (extract and archive
		// in operationName), or while both the local and the remote recycle settings are off.
		if (targetCopy == null || span.type == 5 || span.type == 6 || (!(AppImpl.preferences.isRecycleEnabled() || AppImpl.preferences.isRemoteRecycleEnabled()))) {
			return null;
		}

		final boolean sdStorage = root instanceof SdStorage;
		// Delete tasks (type 3) are recorded only on SD storage; every other storage goes through
		// ConnectionManager.emptyHandler.
		if (!sdStorage && span.type == 3) {
			return null;
		}
		ArchiveOptions dst = sdStorage ? root : ConnectionManager.emptyHandler;

		final String recycleDir = StorageRegistry.getRecycleBinPath(targetCopy);

		// The recycle folder is refused when it is unknown, when the source lies inside it, which
		// would record the recycle area itself, or when it sits directly under the root.
		if (StringUtils2.isEmpty(recycleDir) || StorageRegistry.isSameOrChild(source, recycleDir) || "/".equals(StringUtils2.getParent(recycleDir))) {
			return null; // ignore recycle
		}

		FileInfo alloc = (FileInfo) span.folders.get(recycleDir);
		if (alloc == null) {
			try {
				alloc = dst.getInfo(recycleDir, true);
			} catch (Throwable th) {
			}
			if (alloc != null) {
				span.folders.put(recycleDir, alloc);
			}
		}
		// A newly made recycle folder gets a .nomedia file so media scanners skip the recycled
		// items; failing to create that file does not stop the recording.
		if (alloc == null) {
			FileInfo info = dst.makeDir(recycleDir, null, 755);
			if (info != null)  {
				span.folders.put(recycleDir, info);
				fileChanged(info);

				try {
					FileInfo nmd = dst.createFile(StringUtils2.joinPath(recycleDir, ".nomedia"), null);
					if (nmd != null) {
						HubUtils.onFileCreated(nmd);
					}
				} catch (Throwable th) {

				}
			} else {
				return null;
			}
		}

		// The per-task folder is named id.type, so id 17 with type 4 gives
		// "<recycleDir>/17.4".
		final String fp = span.id + "." + span.type;
		final String destFolder = StringUtils2.joinPath(recycleDir, fp);

		FileInfo folder = (FileInfo) span.folders.get(destFolder);
		if (folder == null) {
			try {
				folder = dst.getInfo(destFolder, true);
			} catch (Throwable th) {
			}
			if (folder == null) {
				folder = dst.makeDir(destFolder, null, 755);
				if (folder != null)  {
					fileChanged(folder);
				} else {
					return null;
				}
			}
			span.folders.put(destFolder, folder);
		}

		// Copy (1) and move (2) record against the task folder as is, and so do types 4, 7, 8 and
		// 14; delete (3) makes one subfolder per item named by the absolute item id, such as 42
		// for id -42; any other type records nothing.
		final int type = span.type;
		if (type != 1 && type != 2) {
			if (type == 3) {
				folder = dst.makeDir(StringUtils2.joinPath(destFolder, "" + Math.abs(targetCopy.id)), null, 755);
				if (folder != null)  {
					fileChanged(folder);
				} else {
					return null;
				}
			} else if (type != 4 && type != 7 && type != 8 && type != 14) {
				return null;
			}
		}

		// The line is folder name|1 for a folder or 0 for a file|size, 0 for folders|timestamp|the
		// path as encryptWithDefaultKey returns it, then cmd on its own line when given. A
		// 2048-byte file with timestamp 1000 in task folder 17.4 starts "17.4|0|2048|1000|".
		final StringBuilder sb = StringBuilders.join(folder.getFileName(), "|");
		sb.append(targetCopy.isDirectory() ? 1 : 0).append("|");
		sb.append(targetCopy.isDirectory() ? 0L : targetCopy.size).append("|");
		sb.append(targetCopy.timestamp).append("|");
		sb.append(ByteCodec2.encryptWithDefaultKey(targetCopy.path)).append("\n");
		sb.append(cmd != null ? cmd.concat("\n") : "");

		// Opening and writing happen under the lock of recycleStreams, so two threads of one task
		// neither open two streams for one handler nor interleave their lines. A data file created
		// under another path is moved to the expected one before its stream opens.
		synchronized (span.recycleStreams) {
			OutputStream dos = (OutputStream) span.recycleStreams.get(dst);

			if (dos == null) {
				try {
					final String recycledData = StringUtils2.joinPath(destFolder, "data");
					FileInfo data = null;
					try {
						data = dst.getInfo(recycledData, true);
					} catch (Throwable th) {
					}
					if (data == null) {
						data = dst.createFile(recycledData, null);
						if (data == null) {
							throw new NullPointerException("Couldn't create .recycle folder!");
						}
						AppLog.debugFormat("OPERATION", "RECYCLE_DIR", data.path);
						if (!data.path.equals(recycledData)) {
							data.setPath(recycledData, dst);
						}
					}
					dos = data.openOutputStream(true);
					span.recycleStreams.put(dst, dos);
				} catch (Throwable th) {
					// A failure to open the journal is logged and leaves dos null, so this item
					// returns null and the next item tries to open it again.
					AppLog.errorFormat("OPERATION", "RECYCLE", StringUtils2.stackTraceOf(th));
				}
			}
			if (dos != null) {
				final byte[] bytes = StringUtils2.toBytesSafely(sb.toString(), CharsetHolder.DEFAULT_CHARSET);
				final ByteSource2 input = new ByteSource2(bytes);
				IoUtils.copyStream(input, dos, 0L, bytes.length, 512, null, false);
				IoCloser.closeSilently(input);
				return folder;
			}
		}

		return null;
	}

	/** Same as {@link #moveFile(FileInfo, String, ArchiveSource, FileAccessPolicy)}. */
	public FileInfo process(FileInfo m, String dest, ArchiveSource span, FileAccessPolicy operation) { return moveFile(m, dest, span, operation); }

	/**
	 * Moves one item into dest under its own name and returns the new entry, or null when the item
	 * was skipped, kept, failed to move or ended up at the same path. Progress counts the item as
	 * one unit when operation.canRead is set and as its size otherwise.
	 */
	public FileInfo moveFile(FileInfo m, String dest, ArchiveSource span, FileAccessPolicy operation) {
		try {
			final int id = span.counter.addAndGet(1);
			AppLog.infoTagged("OPERATION", "#" + id + " MOVE \n\t\tSRC " + m + "\n\t\tDST " + dest);

			final String dst2 = StringUtils2.joinPath(dest, m.getFileName());
			updateProgress(span, m.path, dst2);

			final boolean lastOnly = operation.canRead;
			final boolean refresh = operation.needsRefresh;
			final long length = lastOnly ? 1L : m.size;

			final boolean canMove = m.urlLike;
			final boolean canCopy = StringUtils2.isUrlLike(dst2);

			// Items shouldSkip rejects still add their progress and close the step as done.
			if (shouldSkip(span, m.parentPath, m.isFile())) {
				finishStep(length, span, false);
				finishTask(id, span, -1, true);
				return null;
			}

			final PathHolder out = new PathHolder();
			FileInfo res = null;
			int currentState;

			// A restricted path goes straight to dst2 in state 2, the overwrite code, without
			// asking; otherwise resolveConflict sets the target and state, and an empty target
			// means the clash was settled by skipping.
			if (operation.isRestrictedPath) {
				out.path = dst2;
				currentState = 2;
			} else {
				currentState = resolveRecycleTarget(m, dst2, span, out);
			}

			final String target = out.path;
			if (StringUtils2.isEmpty(target)) {
				finishStep(length, span, false);
				fileChanged(m);
				finishTask(id, span, currentState, true);
				return null;
			}

			if (currentState == 2 && !m.isFile()) {
				ConnectionManager.evictIfIdle(target);
			}

			final String srcName = m.path;
			final boolean srcEncfs = ConnectionManager.hasSubPath(srcName, EncfsFileSystem.ENCFS_PATH_PATTERN);
			final boolean dstEncfs = ConnectionManager.isRootPath(dest, EncfsFileSystem.ENCFS_PATH_PATTERN)
					|| ConnectionManager.hasSubPath(dest, EncfsFileSystem.ENCFS_PATH_PATTERN);
			final boolean srcGocrypt = ConnectionManager.hasSubPath(srcName, WritableContentAllocator.REGEX_GOCRYPT_PATH);
			final boolean dstGocrypt = ConnectionManager.isRootPath(dest, WritableContentAllocator.REGEX_GOCRYPT_PATH)
					|| ConnectionManager.hasSubPath(dest, WritableContentAllocator.REGEX_GOCRYPT_PATH);

			// Items inside encfs or gocryptfs paths, at either end, are moved by the source
			// handler directly. Otherwise, when both ends are url-like, an overwritten real folder
			// is merged child by child and dropped from the registry once it has no children left;
			// when exactly one end is url-like the move is refused as not supported.
			if (!srcEncfs && !dstEncfs && !srcGocrypt && !dstGocrypt) {
				if (canMove && canCopy) {
					if (currentState == 2) {
						if (m.isDirectory() && !m.isVirtual()) {
							m.listChildren(new ChildOperationCallback(this, target, span, operation, (byte) 1));
							if (m.getChildren().size() <= 0) {
								m.setChildCount(0);
								unregisterFile(m);
							}
							finishStep(length, span, false);
						} else {
							ArchiveWalker.notifyTarget(target, ConnectionManager.get(target), false);
							res = m.getHandler().move(m, target, null);
							// When the handler's move fails and needsRefresh is set, canRead is
							// cleared instead of adding progress.
							if (res == null && refresh) {
								operation.canRead = false;
							} else {
								finishStep(length, span, false);
							}
						}
					} else {
						res = m.getHandler().move(m, target, null);
						if (res == null && refresh) {
							operation.canRead = false;
						} else {
							finishStep(length, span, false);
						}
					}
				} else {
					if (canMove || canCopy) {
						throw new Exception(ResHelper.getString(StringResourceIds.not_supported));
					}
					res = m.getHandler().move(m, target, null);
					finishStep(length, span, false);
				}
			} else {
				res = m.getHandler().move(m, target, null);
				finishStep(length, span, false);
			}

			// A moved folder counts in totals.y and a file in totals.x, and the move is recorded
			// for recycling with the source path as its command line.
			if (res != null) {
				incrementCounter(span, res.isDirectory());
				unregisterFile(m);
				fileChanged(res);

				recordToRecycle(m.getHandler(), m.path, span, res, m.path);

				// A result at the same path, compared ignoring case, closes the step as not done
				// and returns null.
				if (!m.path.equalsIgnoreCase(res.path)) {
					finishTask(id, span, currentState, true);
					return res;
				}
			}
			finishTask(id, span, currentState, false);
			return null;
		} catch (Throwable th) {
			throw rethrow(th);
		}
	}

	/**
	 * Makes a folder at joinPath(name, parent), in that argument order, and returns it, or null on
	 * any failure. Unless forced, uniquePath, counting from 1, picks a free name so an existing
	 * folder is not reused; fsLimit goes to makeDir in the place where other calls pass 755.
	 */
	public FileInfo createDirectory(String name, String parent, boolean forced, int fsLimit, ArchiveSource span) {
		FileInfo folder = null;
		String destFolder = StringUtils2.joinPath(name, parent);

		try {
			if (!forced) {
				destFolder = ArchiveWalker.uniquePath(true, destFolder, new AtomicInteger(1));
			}
			AppLog.infoTagged("OPERATION", "Create new directory " + destFolder);
			ArchiveOptions dst = ConnectionManager.get(destFolder);
			folder = dst.makeDir(destFolder, null, fsLimit);

			if (folder != null) {
				fileChanged(folder);
				recordToRecycle(folder.getHandler(), folder.path, span, folder, null);
			}
		} catch (Throwable th) {
			AppLog.errorFormat("OPERATION", "MkDir", StringUtils2.messageOf(th));
			return null;
		}

		return folder;
	}

	/** Same as {@link #dispatchTask}. */
	public void launch(int taskId, String pid, long total, ArchiveOptions dest, String targetFolder, ScanOptions operation, JxlDecoder callback,
					   Properties params, java.util.Set operations) { dispatchTask(taskId, pid, total, dest, targetFolder, operation, callback, params, operations); }

	/**
	 * Applies a destination to a queued task and starts it; an id the queue does not know is
	 * logged and ignored.
	 */
	public void dispatchTask(int taskId, String pid, long total, ArchiveOptions dest, String targetFolder, ScanOptions operation, JxlDecoder callback,
							 Properties params, java.util.Set operations) {
		OperationQueue netService = (OperationQueue) this.host;
		ArchiveSource span = netService.findTask(taskId);

		if (span == null) {
			AppLog.debugTagged("OPERATION", "Task not found!!");
			return;
		}

		if (span.isStarted()) {
			final String dpid = span.destination;
			// A started task bound for another destination (pid) is left running. Its entries are
			// copied into a new task of the same type, and that task is queued for this destination.
			if (dpid != null && !dpid.equals(pid)) {
				ArchiveSource newSpan = new ArchiveSource(this, span.type);

				newSpan.addEntries(span.entries);
				netService.addTask(newSpan);
				queueTask(newSpan, pid, total, dest, targetFolder, operation, callback, params, operations);
			} else {
				// The same or no destination switches to the parent task, clearing its pending state and
				// cancelling its notification before resetting it.
				taskId = span.parentId;
				span = netService.findTask(taskId);
				if (span != null) {
					span.pending = null;
					NotificationHelper.cancel(taskId);
					resetTask(span);
				}
			}
		} else {
			// A task not started yet is given its target and dispatched through queueTask.
			queueTask(span, pid, total, dest, targetFolder, operation, callback, params, operations);
		}
	}

    // ---- moved from FileOperation.3.java ----

    // Generic slots; what each one holds depends on the role this instance plays.

    public boolean scheduleTask(ArchiveSource task) {
        // Posts the start of the task to the host's handler and returns true; it returns false
        // only when the host's window is finishing, and a null window counts as usable. The task
        // itself starts later, when the handler runs TaskStarter.
        TaskHost host = (TaskHost) engine;
        TaskStarter starter = new TaskStarter(this, task, (byte) 0);
        Activity window = (Activity) host.window;
        if (window != null && window.isFinishing()) {
            return false;
        }
        host.handler().post(new PostedRunnable(host, starter, (byte) 26));
        return true;
    }

    /**
     * Registers a namespace URI under a prefix and returns the prefix in force, ending in ':'. A
     * URI already registered keeps its first prefix, which is returned in place of the requested
     * one. A prefix taken by another URI becomes name_1_:, then name_2_: and so on until free, so
     * "dc" for a second URI becomes "dc_1_:". context maps URIs to prefixes and host prefixes to
     * URIs, both changed under the instance lock.
     */
    public synchronized java.lang.String registerNamespace(java.lang.String uri, java.lang.String prefix) throws MetadataException {
        Checks.requireNamespace(uri);
        if (prefix == null || prefix.length() == 0) {
            throw new MetadataException("Empty prefix", 4);
        }
        if (prefix.charAt(prefix.length() - 1) != ':') {
            prefix = prefix.concat(":");
        }
        if (!XmlChars.isValidName(prefix.substring(0, prefix.length() - 1))) {
            throw new MetadataException("The prefix is a bad XML name", 201);
        }
        java.lang.String registeredPrefix = (java.lang.String) ((HashMap) context).get(uri);
        java.lang.String registeredUri = (java.lang.String) ((HashMap) host).get(prefix);
        if (registeredPrefix != null) {
            return registeredPrefix;
        }
        if (registeredUri != null) {
            // The prefix is taken by another namespace: derive a free one.
            java.lang.String candidate = prefix;
            int suffix = 1;
            while (((HashMap) host).containsKey(candidate)) {
                candidate = prefix.substring(0, prefix.length() - 1) + "_" + suffix + "_:";
                suffix++;
            }
            prefix = candidate;
        }
        ((HashMap) host).put(prefix, uri);
        ((HashMap) context).put(uri, prefix);
        return prefix;
    }

    /**
     * Called for each file a document search walks: a name match becomes a row while the cursor is
     * open. The match is a plain contains on the lower-cased name, so host must already be lower
     * case for a case-insensitive search. A closed cursor can take no more rows, so the walk is
     * ended through Cancellation.abort().
     */
    @Override
    public void onFileFound(FileInfo file) {
        DocCursor cursor = ((CachedCursor) context).cursor;
        if (!cursor.isClosed()) {
            if (file.getName().toLowerCase().contains((java.lang.String) host)) {
                DocProvider.addRow((java.lang.String) engine, cursor, file);
            }
            return;
        }
        Cancellation.abort();
    }

    /**
     * Binary search over the ascending values in engine, with the count taken from host's size,
     * giving the line a position falls on. Values at or below the first give 0 and values past the
     * last give size; an exact match at index mid gives mid + 1. With values 0, 10, 20: 5 gives 1,
     * 10 gives 2, 15 gives 2 and 25 gives 3.
     */
    public int countUpTo(int value) {
        int size = ((IntList) host).size;
        int low = 0;
        if (size != 0) {
            int[] values = (int[]) ((IntList) engine).items;
            if (value > values[0]) {
                int high = size - 1;
                if (value > values[high]) {
                    return size;
                }
                while (high - low > 1) {
                    int mid = (high + low) / 2;
                    int current = values[mid];
                    if (current > value) {
                        high = mid;
                        continue;
                    }
                    if (current == value) {
                        return mid + 1;
                    }
                    low = mid;
                }
                return high;
            }
        }
        return 0;
    }

    public void openFile(FileInfo file) {
        ((TaskHost) engine).open(file);
    }

    /**
     * Prefix registered for a URI, with its trailing ':', or null when the URI is unknown.
     */
    public synchronized java.lang.String getNamespacePrefix(java.lang.String uri) {
        return (java.lang.String) ((HashMap) context).get(uri);
    }

    /** Registers the standard XMP namespaces; the same as {@link #registerNamespaces()}. */
    public void initNamespaces() throws XmpSchemaException {
        registerNamespaces();
    }

    /** Registers the standard XMP aliases; the same as {@link #initXmpNamespaces()}. */
    public void initAliases() throws ConfigException {
        initXmpNamespaces();
    }

    /**
     * Registers the property aliasNs:aliasProp as an alias of actualNs:actualProp (in the alias
     * map, engine, under the alias's qualified name). Both namespaces must be registered; an
     * alias may not be registered twice, nor may an actual property itself be an alias.
     *
     * @param options the array form of the actual property (bits 0x200 array, 0x400 ordered,
     *                0x800 alternative, 0x1000 alt-text), or null for a simple property
     */
    public synchronized void registerXmp(java.lang.String aliasNs, java.lang.String aliasProp, java.lang.String actualNs,
            java.lang.String actualProp, OptionFlags options) throws ConfigException {
        java.lang.String aliasPrefix = getNamespacePrefix(aliasNs);
        java.lang.String actualPrefix = getNamespacePrefix(actualNs);
        if (aliasPrefix == null) {
            throw new ConfigException("Alias namespace is not registered", 101);
        }
        if (actualPrefix == null) {
            throw new ConfigException("Actual namespace is not registered", 101);
        }
        // Aliases are keyed by prefix plus name, so "xmp:" and "Author" give "xmp:Author". Several
        // aliases may point at one actual property, but an alias may not point at another alias.
        java.lang.String key = aliasPrefix + aliasProp;
        HashMap aliases = (HashMap) engine;
        if (aliases.containsKey(key)) {
            throw new ConfigException("Alias is already existing", 4);
        }
        if (aliases.containsKey(actualPrefix + actualProp)) {
            throw new ConfigException("Actual property is already an alias, use the base property", 4);
        }
        // The entry holds the actual namespace, actual prefix, actual name and the option bits, 0
        // for a simple property; lookup joins entries 1 and 2.
        aliases.put(key, new java.lang.Object[]{actualNs, actualPrefix, actualProp, options != null ? options.getOptions() : 0});
    }

    /**
     * The qualified name ("prefix:name") of the actual property behind an alias, or qname itself
     * when it names no alias.
     */
    public synchronized java.lang.String lookup(java.lang.String qname) {
        // After initXmpNamespaces, "pdf:Author" gives "dc:creator", while "dc:creator" itself is
        // no alias and comes back unchanged.
        java.lang.Object[] alias = (java.lang.Object[]) ((HashMap) engine).get(qname);
        return alias != null ? alias[1] + (java.lang.String) alias[2] : qname;
    }

    public void advance(ArchiveSource task) {
        addProgress(1L, task, false);
    }

    /**
     * Deletes one item in a single step and returns it, or null when the delete failed. With
     * skipFastDelete set only the plain storage delete is tried; otherwise a url-like item first
     * tries FastDelete.deleteTree, and the plain delete runs when that fails or the item is not
     * url-like. A failed delete adds no progress and logs no closing line.
     */
    public FileInfo fastDelete(FileInfo file, ArchiveSource task) {
        int operationId = task.counter.addAndGet(1);
        AppLog.info("OPERATION", "#" + operationId + " FAST DELETE " + file);
        java.lang.String path = file.path;
        setCurrentPaths(task, path, path);
        if (AppImpl.settings.skipFastDelete() ? Storage.instance().delete(file.path) : file.urlLike && FastDelete.deleteTree(file) || Storage.instance().delete(file.path)) {
            countItem(task, file.isDirectory());
            addProgress(1L, task, false);
            notifyProgress(operationId, task, -1, true);
            onItemDone(file);
            return file;
        }
        return null;
    }

    /**
     * Reads response headers through the codec in cache and marks this exchange as the owner of a
     * non-null result. An IOException is recorded by trackFailure, which may take the connection
     * out of use, and then rethrown.
     */
    public HeaderResult readHeaders(boolean expectContinue) throws IOException {
        try {
            // Keeps the catch below valid for a callee that throws undeclared IOExceptions.
            if (false) {
                throw (IOException) null;
            }
            HeaderResult result = ((StreamCodec) cache).readHeaders(expectContinue);
            if (result != null) {
                result.owner = this;
                return result;
            }
            return result;
        } catch (IOException e) {
            trackFailure(e);
            throw e;
        }
    }

    /**
     * Task at a position in the queue list, not by id; findTask is the lookup by id.
     */
    public ArchiveSource getTask(int index) {
        return (ArchiveSource) ((OperationQueue) host).queue.get(index);
    }

    /**
     * Settles what happens when the target already exists and returns an action code numbered like
     * the conflict modes, with the path to write in result.path; when nothing exists at the target
     * it returns 0 with targetPath as the path. Folders use folderAction and files fileAction,
     * except that in mode 7 (SYNC) or 6 (NEW_NAME) folders are handled as files.
     */
    public int resolveConflict(FileInfo source, java.lang.String targetPath, ArchiveSource task, PathHolder result) {
        java.lang.String namePath = targetPath;
        ServiceConnectionHandler ui = (ServiceConnectionHandler) context;
        FileInfo existing = ArchiveWalker.resolve(targetPath);
        boolean same = false;
        if (existing == null) {
            result.path = targetPath;
            return 0;
        }
        result.existing = existing;
        int mode = task.mode;
        int forFolder;
        if (mode != 7 && mode != 6 && source.isDirectory()) {
            forFolder = 1;
        } else {
            forFolder = 0;
        }
        // Unless an apply-to-all answer is stored for this kind of item, the task is put in its
        // waiting state while the question is asked. With no screen attached the question goes out
        // as a notification whose intent carries the task id, folder flag and both paths, posted
        // only while the queue has tasks; with a screen attached askOverwrite shows it. The answer
        // is then read from the task.
        if ((forFolder == 0 || !task.applyToAllFolders) && (forFolder != 0 || !task.applyToAllFiles)) {
            task.beginWait();
            if (ui.isDetached()) {
                OperationQueue queue = (OperationQueue) host;
                MixServiceBase service = ui.service;
                if (queue.getTaskCount() > 0) {
                    int taskId = task.id;
                    Notifications.cancel(taskId);
                    android.content.Intent intent = new android.content.Intent(service, BrowseActivity.class);
                    intent.setPackage(AppInfo.packageName());
                    intent.setAction("action_thread_file_exists");
                    ViewUtils.setData(intent, Uri.parse(source.uriString()));
                    intent.putExtra("thread_id", taskId);
                    intent.putExtra("thread_dir", source.directory);
                    intent.putExtra("thread_src", source.path);
                    intent.putExtra("thread_dst", existing.path);
                    java.lang.String title = Strings.get(source.directory ? Strings.folder_exists : Strings.file_exists);
                    Notifications.show(taskId,
                            Notifications.build(service, DrawableIds.notification_task, title, title, Strings.get(Strings.click_to_see_options_dialog), null,
                            false, true, true, PendingIntent.getActivity(service, taskId, intent, ViewUtils.pendingFlags(0)), 0, true, true,
                            "CH_COMMON"));
                }
            } else {
                askOverwrite(source, existing, task);
            }
            task.endWait();
        }
        int action;
        if (forFolder != 0) {
            action = task.folderAction;
        } else {
            action = task.fileAction;
        }
        java.io.BufferedInputStream sourceIn = null;
        java.lang.String cloudHash = null;
        switch (action) {
            // Resume (1) and overwrite (2) write to the target as it is.
            case 1:
            case 2:
                result.path = targetPath;
                return action;
            case 3:
            case 7:
                // Overwrite-modified (3) and sync (7) compare files first: a match returns 4
                // (skip) with result.path left unset, anything else overwrites with 2; folders are
                // always overwritten.
                if (forFolder == 0) {
                    // Quick compare trusts equal size and timestamp; otherwise files of different
                    // size never match.
                    if (task.quickCompare) {
                        if (source.size == existing.size && source.timestamp == existing.timestamp) {
                            return 4;
                        }
                    } else {
                        compared: {
                            if (source.size == existing.size) {
                                boolean readable = source.source().isReadable();
                                long offset = 0L;
                                differs: {
                                    if (readable) {
                                        if (existing.source().isReadable()) {
                                            // Compare both files chunk by chunk (30 MiB each) using CRC-32.
                                            long size = source.size;
                                            java.io.BufferedInputStream existingIn = null;
                                            while (offset < size) {
                                                long next = 31457280L + offset;
                                                if (next >= 2147483647L) {
                                                    break differs;
                                                }
                                                try {
                                                    sourceIn = new java.io.BufferedInputStream(source.openStream(offset), source.bufferSize());
                                                    sourceIn.mark(31457280);
                                                    java.lang.String sourceCrc = HashUtils.digest(sourceIn, source.bufferSize(), "CRC-32");
                                                    IoUtil.closeQuietly(sourceIn);
                                                    existingIn = new java.io.BufferedInputStream(existing.openStream(offset), source.bufferSize());
                                                    existingIn.mark(31457280);
                                                    java.lang.String existingCrc = HashUtils.digest(existingIn, existing.bufferSize(), "CRC-32");
                                                    IoUtil.closeQuietly(existingIn);
                                                    if (TextUtil.isEmpty(sourceCrc) || sourceCrc.equalsIgnoreCase(existingCrc)) {
                                                        offset = next;
                                                        continue;
                                                    }
                                                } catch (Throwable e) {
                                                    IoUtil.closeQuietly(sourceIn);
                                                    IoUtil.closeQuietly(existingIn);
                                                    break differs;
                                                }
                                                IoUtil.closeQuietly(sourceIn);
                                                IoUtil.closeQuietly(existingIn);
                                                break differs;
                                            }
                                            IoUtil.closeQuietly(sourceIn);
                                            IoUtil.closeQuietly(existingIn);
                                            same = true;
                                            break compared;
                                        }
                                        // When the source is readable but the existing file is
                                        // not, the source's SHA-1, else MD5, is computed against
                                        // the hash stored for the existing file; failing those, a
                                        // cloud hash is computed: the DropBoxHash digest for
                                        // Dropbox paths, QuickXor for Microsoft Graph paths, and
                                        // "timestamp:size" otherwise.
                                        if (!TextUtil.isEmpty(existing.sha1)) {
                                            java.lang.String hash = HashUtils.digest(source.openStream(0L), source.bufferSize(), "SHA-1");
                                            same = existing.sha1.equalsIgnoreCase(hash);
                                            break compared;
                                        }
                                        if (!TextUtil.isEmpty(existing.md5)) {
                                            java.lang.String hash = HashUtils.digest(source.openStream(0L), source.bufferSize(), "MD5");
                                            same = existing.md5.equalsIgnoreCase(hash);
                                            break compared;
                                        }
                                        if (!TextUtil.isEmpty(existing.cloudHash)) {
                                            java.lang.String existingPath = existing.path;
                                            InputStream stream = source.openStream(0L);
                                            long modified = source.timestamp;
                                            long size = source.size;
                                            int bufferSize = source.bufferSize();
                                            if (existingPath.contains("dropbox.com/")) {
                                                try {
                                                    java.lang.String[] hashes = HashUtils.digestAll(stream, bufferSize, "DropBoxHash");
                                                    if (hashes != null && hashes.length > 0) {
                                                        cloudHash = HashFormat.normalize(hashes[0]);
                                                    }
                                                } catch (Throwable e) {
                                                    AppLog.warn("HashUtils", "DROPBOX", TextUtil.describe(e));
                                                }
                                            } else if (existingPath.contains("graph.microsoft.com/")) {
                                                try {
                                                    java.lang.String[] hashes = HashUtils.digestAll(stream, bufferSize, "QuickXor");
                                                    if (hashes != null && hashes.length > 0) {
                                                        cloudHash = HashFormat.normalize(hashes[0]);
                                                    }
                                                } catch (Throwable e) {
                                                    AppLog.warn("HashUtils", "MS.XOR-HASH", TextUtil.describe(e));
                                                }
                                            } else {
                                                cloudHash = modified + ":" + size;
                                            }
                                            IoUtil.closeQuietly(stream);
                                            same = existing.cloudHash.equalsIgnoreCase(cloudHash);
                                            break compared;
                                        }
                                    } else {
                                        // When the source cannot be read, stored hashes of both
                                        // sides are compared in the order MD5, SHA-256, SHA-1,
                                        // cloud hash; failing that, a readable existing file is
                                        // hashed against the source's stored MD5, SHA-1 or
                                        // SHA-256. With no usable pair the files count as
                                        // different.
                                        if (!TextUtil.isEmpty(source.md5) && !TextUtil.isEmpty(existing.md5)) {
                                            same = source.md5.equalsIgnoreCase(existing.md5);
                                            break compared;
                                        }
                                        if (!TextUtil.isEmpty(source.sha256) && !TextUtil.isEmpty(existing.sha256)) {
                                            same = source.sha256.equalsIgnoreCase(existing.sha256);
                                            break compared;
                                        }
                                        if (!TextUtil.isEmpty(source.sha1) && !TextUtil.isEmpty(existing.sha1)) {
                                            same = source.sha1.equalsIgnoreCase(existing.sha1);
                                            break compared;
                                        }
                                        if (!TextUtil.isEmpty(source.cloudHash) && !TextUtil.isEmpty(existing.cloudHash)) {
                                            same = source.cloudHash.equalsIgnoreCase(existing.cloudHash);
                                            break compared;
                                        }
                                        if (existing.source().isReadable()) {
                                            if (!TextUtil.isEmpty(source.md5)) {
                                                java.lang.String hash = HashUtils.digest(existing.openStream(0L), existing.bufferSize(), "MD5");
                                                same = source.md5.equalsIgnoreCase(hash);
                                                break compared;
                                            }
                                            if (!TextUtil.isEmpty(source.sha1)) {
                                                java.lang.String hash = HashUtils.digest(existing.openStream(0L), existing.bufferSize(), "SHA-1");
                                                same = source.sha1.equalsIgnoreCase(hash);
                                                break compared;
                                            }
                                            if (!TextUtil.isEmpty(source.sha256)) {
                                                java.lang.String hash = HashUtils.digest(existing.openStream(0L), existing.bufferSize(), "SHA-256");
                                                same = source.sha256.equalsIgnoreCase(hash);
                                                break compared;
                                            }
                                        }
                                    }
                                }
                                same = false;
                            }
                        }
                        if (same) {
                            return 4;
                        }
                    }
                }
                result.path = targetPath;
                return 2;
            case 4:
                // Skip (4) returns 4 with result.path left unset.
                break;
            case 5:
            case 8:
                {
                    // Keep both (5) and multiple (8) write beside the existing item under a free
                    // name from uniquePath, counting from 1, and the progress shows that name.
                    java.lang.String uniquePath = ArchiveWalker.uniquePath(source.isDirectory(), targetPath, new AtomicInteger(1));
                    setCurrentPaths(task, source.path, uniquePath);
                    result.path = uniquePath;
                    break;
                }
            case 6:
                {
                    // New name (6) uses the name the user typed in place of the target's last
                    // part, and clears it so it applies to this item only; uniquePath still avoids
                    // any clash with that name.
                    if (!TextUtil.isEmpty(task.newName)) {
                        namePath = TextUtil.joinPath(TextUtil.parentOf(targetPath), task.newName);
                        task.newName = null;
                    }
                    java.lang.String uniquePath = ArchiveWalker.uniquePath(source.isDirectory(), namePath, new AtomicInteger(1));
                    setCurrentPaths(task, source.path, uniquePath);
                    result.path = uniquePath;
                    return action;
                }
            default:
                // Any other action cancels the task and aborts the running step through
                // Cancellation.abort().
                task.cancel();
                Cancellation.abort();
                return 0;
        }
        return action;
    }

    /**
     * Parses a binary resource table from the buffer in host: the first chunk gives the package
     * count, the next the global string pool kept in context, and engine becomes a FormatContext
     * whose packages map gets one ResourcePackage per package, keyed by id. Each package's chunks
     * are read until the next package header or the end of the buffer.
     */
    public void parsePackages() {
        TableHeader tableHeader = (TableHeader) readChunk();
        ByteBuffer buffer = (ByteBuffer) host;
        context = BufferReader.readStringTable(buffer, (TableHeader) readChunk());
        engine = new FormatContext(true);
        PackageHeader packageHeader = (PackageHeader) readChunk();
        // The package count is read as unsigned, so a count with the top bit set is not taken as
        // negative.
        for (int i = 0; i < (tableHeader.packageCount & 0xffffffffL); i++) {
            ResourcePackage resourcePackage = new ResourcePackage();
            resourcePackage.typeSpecs = new HashMap<>();
            resourcePackage.types = new HashMap<>();
            java.lang.String packageName = packageHeader.name;
            short headerSize = packageHeader.headerSize;
            resourcePackage.id = (short) (int) (packageHeader.id & 0xffffffffL);
            // The type and key string pools lie at offsets from the start of the package header;
            // the position after the header minus its size gives that start, so typeStringsOffset
            // 288 with header size 288 lands right after the header.
            long packageStart = buffer.position();
            int typeStringsOffset = packageHeader.typeStringsOffset;
            if (typeStringsOffset > 0) {
                BufferHelper.seekTo(buffer, typeStringsOffset + packageStart - headerSize);
                resourcePackage.typeStrings = BufferReader.readStringTable(buffer, (TableHeader) readChunk());
            }
            int keyStringsOffset = packageHeader.keyStringsOffset;
            if (keyStringsOffset > 0) {
                BufferHelper.seekTo(buffer, packageStart + keyStringsOffset - headerSize);
                resourcePackage.keyStrings = BufferReader.readStringTable(buffer, (TableHeader) readChunk());
            }
            while (true) {
                if (!buffer.hasRemaining()) {
                    packageHeader = null;
                    break;
                }
                BaseServerConfig chunk = readChunk();
                short chunkType = chunk.type;
                long chunkStart = buffer.position();
                // A chunk of type 0 moves the position to the buffer's limit, so the next pass
                // finds nothing left and the package ends.
                if (chunkType == 0) {
                    int position = buffer.position();
                    buffer.position(buffer.remaining() + position);
                    continue;
                }
                switch (chunkType) {
                    case 512:
                        // Start of the next package.
                        packageHeader = (PackageHeader) chunk;
                        break;
                    case 513:
                        {
                            TypeHeader typeHeader = (TypeHeader) chunk;
                            // Each entry offset is a 4-byte int, so a negative count or one above
                            // the bytes left divided by 4 is rejected before any array is made.
                            if (typeHeader.entryCount < 0 || typeHeader.entryCount > buffer.remaining() / 4) {
                                throw new ParserException("invalid type entry count: " + typeHeader.entryCount);
                            }
                            long[] offsets = new long[typeHeader.entryCount];
                            for (int j = 0; j < typeHeader.entryCount; j++) {
                                // Offsets are read as unsigned 32-bit values.
                                offsets[j] = buffer.getInt() & 0xffffffffL;
                            }
                            ResourceType resourceType = new ResourceType();
                            short typeId = (short) (typeHeader.id & 0xff);
                            resourceType.id = typeId;
                            ResConfig config = typeHeader.config;
                            Locale locale = resourceType.locale = new Locale(config.language, config.country);
                            resourceType.density = config.density & 0xffff;
                            resourceType.variant = config.sdkVersion;
                            ActionBridge typeStrings = resourcePackage.typeStrings;
                            // Type ids count from 1 while the type string pool counts from 0, so
                            // id 3 names the type at index 2; typeName throws for an id outside
                            // the pool.
                            int nameIndex = (short) (typeHeader.id & 0xff) - 1;
                            resourceType.name = typeName(typeStrings, nameIndex);
                            BufferHelper.seekTo(buffer, typeHeader.entriesStart + chunkStart - typeHeader.headerSize);
                            // slice() starts the entries view at the current position, and a slice
                            // is big-endian regardless of its source, so little-endian is set
                            // again.
                            ByteBuffer entries = buffer.slice();
                            entries.order(ByteOrder.LITTLE_ENDIAN);
                            resourceType.entries = entries;
                            resourceType.keyStrings = resourcePackage.keyStrings;
                            resourceType.offsets = offsets;
                            resourceType.globalStrings = (ActionBridge) context;
                            // types maps a type id to the list of its ResourceType variants, one
                            // per type chunk met, each with its own configuration.
                            HashMap types = resourcePackage.types;
                            java.util.List list = (java.util.List) types.get(typeId);
                            if (list == null) {
                                list = new ArrayList<>();
                                types.put(typeId, list);
                            }
                            list.add(resourceType);
                            ((HashSet) cache).add(locale);
                            BufferHelper.seekTo(buffer, chunkStart + typeHeader.getSize());
                            continue;
                        }
                    case 514:
                        {
                            TypeSpecHeader specHeader = (TypeSpecHeader) chunk;
                            if (specHeader.entryCount < 0 || specHeader.entryCount > buffer.remaining() / 4) {
                                throw new ParserException("invalid type spec entry count: " + specHeader.entryCount);
                            }
                            long[] flags = new long[specHeader.entryCount];
                            for (int j = 0; j < specHeader.entryCount; j++) {
                                flags[j] = buffer.getInt() & 0xffffffffL;
                            }
                            TypeSpec spec = new TypeSpec();
                            byte specId = specHeader.id;
                            short id = spec.typeId = (short) (specId & 0xff);
                            spec.ids = flags;
                            spec.name = typeName(resourcePackage.typeStrings, (short) (specId & 0xff) - 1);
                            resourcePackage.typeSpecs.put(id, spec);
                            BufferHelper.seekTo(buffer, chunkStart + specHeader.getSize());
                            continue;
                        }
                    case 515:
                        {
                            LibraryHeader library = (LibraryHeader) chunk;
                            // Each library entry is a 4-byte id and a name of 128 UTF-16 chars.
                            // Reading the name stops at its NUL and skips the rest: a NUL at char
                            // 5 skips 122 more chars, 244 bytes, so 256 bytes are used in all.
                            for (long k = 0L; k < library.count; k += 1L) {
                                buffer.getInt();
                                // Skip the fixed 128-char name.
                                for (int c = 0; c < 128; c++) {
                                    if (buffer.getChar() == '\0') {
                                        buffer.position(buffer.position() + (127 - c) * 2);
                                        break;
                                    }
                                }
                            }
                            BufferHelper.seekTo(buffer, chunkStart + chunk.getSize());
                            continue;
                        }
                    default:
                        // Any other chunk type stops parsing with its hex code in the message.
                        throw new ParserException(Texts.withHex(chunkType, "unexpected chunk type: 0x"));
                }
                break;
            }
            ((HashMap) ((FormatContext) engine).packages).put(resourcePackage.id, resourcePackage);
        }
    }

    /**
     * Name of a type by pool index; a missing pool or an index out of range throws, reporting
     * index + 1, the type id.
     */
    private static java.lang.String typeName(ActionBridge pool, int index) {
        java.lang.String[] strings = pool != null ? (java.lang.String[]) pool.strings : null;
        if (strings == null || index < 0 || index >= strings.length) {
            throw new ParserException("invalid type id: " + (index + 1));
        }
        return strings[index];
    }

    /**
     * Accepts the prefix with or without its trailing ':', so "dc" and "dc:" find the same URI.
     */
    public synchronized java.lang.String getNamespaceUri(java.lang.String prefix) {
        java.lang.String key = !prefix.endsWith(":") ? prefix.concat(":") : prefix;
        return (java.lang.String) ((HashMap) host).get(key);
    }

    /**
     * Records a failed exchange on the monitor in engine, then updates the pooled connection under
     * its owner's lock. A stream reset with code 5 takes the connection out of use only from its
     * second such reset, code 6 leaves it usable, and other codes take it out at once; other
     * errors on a connection without a multiplexer, or a ShutdownError, also take it out, and if
     * it never succeeded the route failure is reported. Calling this while holding the owner's
     * lock goes to AssertUtils.fail instead.
     */
    public void trackFailure(IOException e) {
        ((Monitor) engine).noteFailure();
        PooledConnection connection = ((StreamCodec) cache).connection();
        if (!Thread.holdsLock(connection.owner)) {
            synchronized (connection.owner) {
                if (e instanceof StreamResetException) {
                    int code = ((StreamResetException) e).errorCode;
                    if (code == 5) {
                        if (++connection.refusedStreams > 1) {
                            connection.noNewUses = true;
                            connection.failureCount++;
                        }
                    } else if (code != 6) {
                        connection.noNewUses = true;
                        connection.failureCount++;
                    }
                } else if ((connection.multiplexer != null ? 1 : 0) == 0 || e instanceof ShutdownError) {
                    connection.noNewUses = true;
                    if (connection.successCount == 0) {
                        if (e != null) {
                            connection.owner.reportFailure(connection.route, e);
                        }
                        connection.failureCount++;
                    }
                }
            }
            return;
        }
        AssertUtils.fail();
    }

    /**
     * Renders one page of a PDF into a new bitmap that covers the requested size. The page size
     * query runs under PdfiumEngine.LOCK. The larger of the two scale factors is used, keeping the
     * aspect ratio: a 600 by 800 page asked for 300 by 300 scales by 0.5 to 300 by 400. The
     * document is closed on success and on failure, close errors ignored, and the first error is
     * rethrown through sneakyThrow.
     */
    public Bitmap renderPage(LoadOptions source, int page, int width, int height) throws Exception {
        try {
            PdfiumEngine engine = (PdfiumEngine) host;
            FileDescriptorHolder document = null;
            Throwable error;
            failed: {
                try {
                    document = engine.open((android.content.Context) context, source.location, source.password, source.options);
                } catch (Throwable t) {
                    error = t;
                    break failed;
                }
                Bitmap bitmap;
                try {
                    int[] pageSize;
                    synchronized (PdfiumEngine.LOCK) {
                        pageSize = ((Pdfium) engine.pdfium).getPageSize(document.offset, page, engine.counter);
                    }
                    PointF size = new PointF(pageSize[0], pageSize[1]);
                    float scale = Math.max(width / size.x, height / size.y);
                    android.graphics.Point point = new android.graphics.Point((int) (size.x * scale), (int) (size.y * scale));
                    bitmap = Bitmap.createBitmap(point.x, point.y, Bitmap.Config.ARGB_8888);
                    ((PdfiumEngine) host).render(document, bitmap, page, 0, 0, point.x, point.y, false);
                } catch (Throwable t) {
                    error = t;
                    break failed;
                }
                try {
                    engine.close(document);
                } catch (Throwable ignored) {}
                return bitmap;
            }
            if (document != null) {
                try {
                    engine.close(document);
                } catch (Throwable ignored) {}
            }
            throw error;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Keeps the two tile queues below CacheConfig.maxCachedParts in total: tiles of context go
     * first, then those of host, each taken from its queue's head as the shared comparator orders
     * it, and their bitmaps are recycled. It works like enqueueWorker with the configured limit in
     * place of TILE_CACHE_SIZE.
     */
    public void makeFreeSpace() {
        synchronized (cache) {
            while (((PriorityQueue) host).size() + ((PriorityQueue) context).size() >= CacheConfig.maxCachedParts && !((PriorityQueue) context).isEmpty()) {
                ((BitmapTile) ((PriorityQueue) context).poll()).bitmap.recycle();
            }
            while (((PriorityQueue) host).size() + ((PriorityQueue) context).size() >= CacheConfig.maxCachedParts && !((PriorityQueue) host).isEmpty()) {
                ((BitmapTile) ((PriorityQueue) host).poll()).bitmap.recycle();
            }
        }
    }

    /**
     * Copies the calls of cache and then of engine under the instance lock, so the list reflects
     * one moment and later changes do not show in it; the returned list cannot be changed.
     */
    public synchronized java.util.List snapshotCalls() {
        ArrayList list = new ArrayList<>();
        list.addAll((CertificateDeque) cache);
        list.addAll((CertificateDeque) engine);
        return Collections.unmodifiableList(list);
    }

    /** Same as {@link #snapshotCalls()}: the HTTP calls running now. */
    public java.util.List runningCalls() { return snapshotCalls(); }

    /**
     * Adds a call to the deque in cache, the same deque onCallFinished removes it from.
     */
    public synchronized void enqueue(InFlightCall call) {
        ((CertificateDeque) cache).addLast(call);
    }

    // ---- moved from FileOperation.4.java ----



    public FileInfo sign(FileInfo f, String dest, ArchiveSource os) {
        // Signs a zip, jar or APK into dest as name-signed.ext and returns the signed entry, or
        // null when it was skipped or not found after signing; folders are walked child by child.
        // Mode CUSTOM reads the key from the keystore file in the task's payload, AUTO picks a
        // bundled key name from the file, and any other mode names a bundled key under data/keys.
        // Without the apksigner feature the archive is rewritten with v1 signature entries and
        // signed once more into its zip comment; with it, key, certificate and input go to
        // temporary files for the signer.
        try {
            int opid = os.counter.addAndGet(1);
            AppLog.infoTagged("OPERATION", "#" + opid + " Sign " + f + "\nTo " + dest);
            FileInfo ret = null;
            String mode = os.properties.getProperty("mode", "");
            String keystoreType = os.properties.getProperty("keystoreType", "");
            String pass = os.properties.getProperty("keystorePassStr", "");
            String alias = os.properties.getProperty("certAlias", "");
            String keyPass = os.properties.getProperty("certPass2", "");
            boolean zipAlign = Boolean.parseBoolean(os.properties.getProperty("zipAlign", "false"));
            boolean debuggable = Boolean.parseBoolean(os.properties.getProperty("debuggable", "true"));
            boolean useV1 = Boolean.parseBoolean(os.properties.getProperty("v1", "true"));
            boolean useV2 = Boolean.parseBoolean(os.properties.getProperty("v2", "true"));
            boolean useV3 = Boolean.parseBoolean(os.properties.getProperty("v3", "true"));

            FileInfo file = (FileInfo) ((JxlDecoder) os.task).payload;
            // A folder counts as a skipped item and its own progress is added after the walk,
            // which signs its children into dest/name.
            if (f.isDirectory()) {

                AppLog.e("SIGN", "DIR START…");
                incrementCounter(os, true);

                ArchiveOptions node = ConnectionManager.resolve(f.path, null, true, true);

                String target = StringUtils2.joinPath(dest, f.getName());
                node.walk(f.path, new ChildOperationCallback(this, target, os, null, (byte) 4));

                AppLog.e("SIGN", "DIR END");

                finishEntry(f.size, os, false);
                updateStatus(opid, os, -1, false);

                return ret;
            }

            String mime = f.getMimeType();
            LinkedHashMap mimeTypes = MimeTypeRegistry.mimeTypesByExtension;

            // Only these three MIME types are signed; any other file adds its progress and returns
            // null.
            boolean zip = "application/zip".equalsIgnoreCase(mime) ||
                    "application/java-archive".equalsIgnoreCase(mime) ||
                    "application/vnd.android.package-archive".equalsIgnoreCase(mime);

            if (!zip) {
                finishEntry(f.size, os, false);
                updateStatus(opid, os, -1, false);
                return ret;
            }

            String alignedFile = f.getBaseName() + "-aligned." + f.extension;
            String signedFile = f.getBaseName() + "-signed." + f.extension;

            String alignedTarget = StringUtils2.joinPath(dest, alignedFile);
            String target = StringUtils2.joinPath(dest, signedFile);

            updateProgress(os, f.path, target);

            // Items the task's name filter excludes add one progress unit and return null.
            if (isQueued(os, f.extension, f.checked)) {
                finishEntry(1, os, false);
                updateStatus(opid, os, -1, false);
                return ret;
            }

            ByteProgressListener sl = new ByteProgressListener(this, os, (byte) 1);
            byte[] keyData = KeyStoreUtils.data;

            boolean apkSigner = FeatureFlags.useApkSigner();
            if (!apkSigner) {

                PrivateKey privateKey;
                X509Certificate cert;

                if (mode.equalsIgnoreCase("CUSTOM")) {
                    KeyStoreKeyLoader kt = new KeyStoreKeyLoader();
                    kt.keyStoreData = FeatureFlags.readStream(file.openInput(0L), 1024);
                    kt.storePassword = pass;
                    kt.keyAlias = alias;
                    kt.keyPassword = keyPass;
                    kt.storeType = keystoreType;
                    kt.loadKeyAndCertificates();
                    privateKey = (PrivateKey) kt.privateKey;
                    cert = (X509Certificate) ((ArrayList) kt.certificates).get(0);
                } else {
                    String key = mode;
                    if (key.equalsIgnoreCase("AUTO")) {
                        key = JarSigner.keyName(f);
                    }
                    key = key.toLowerCase(Locale.ROOT);
                    privateKey = JarSigner.loadPrivateKey(SkinManager.readAsset("data/keys/" + key + ".pk8", false));
                    cert = (X509Certificate) ArrayUtil.parseCertificates(SkinManager.readAsset("data/keys/" + key + ".x509.pem", true)).get(0);
                }

                Pattern pattern = JarSigner.SIGNATURE_FILE_PATTERN;
                ZipWriter writer = null;
                ProgressOutputStream out = null;
                try {
                    // Entry times are set to one hour after the certificate's start of validity.
                    long time = cert.getNotBefore().getTime() + 3600000L;
                    out = new ProgressOutputStream(f.getProvider().openOutput(-1L, target), sl, 0L);
                    writer = new ZipWriter();
                    writer.out = null;
                    writer.written = 0;
                    writer.entries = new ArrayList<>();
                    writer.names = new HashSet<>();
                    writer.out = out;

                    Manifest manifest = JarSigner.createManifest(f, writer);
                    ZipEntryData manifestEntry = new ZipEntryData("META-INF/MANIFEST.MF");
                    manifestEntry.setTime(time);
                    manifest.write(manifestEntry.output = new ChecksumOutputStream(manifestEntry.checksum, new java.io.ByteArrayOutputStream()));
                    writer.putEntry(manifestEntry);

                    UsbHelper signer = new UsbHelper(privateKey);
                    ((Cipher) signer.fourth).init(Cipher.ENCRYPT_MODE, privateKey);

                    ZipEntryData sfEntry = new ZipEntryData("META-INF/CERT.SF");
                    sfEntry.setTime(time);
                    java.io.ByteArrayOutputStream sfBytes = new java.io.ByteArrayOutputStream();
                    JarSigner.writeSignatureFile(manifest, sfBytes, signer);
                    (sfEntry.output = new ChecksumOutputStream(sfEntry.checksum, new java.io.ByteArrayOutputStream())).write(sfBytes.toByteArray());
                    writer.putEntry(sfEntry);

                    ZipEntryData rsaEntry = new ZipEntryData("META-INF/CERT.RSA");
                    rsaEntry.setTime(time);
                    JarSigner.writeSignatureBlock(signer, cert, rsaEntry.output = new ChecksumOutputStream(rsaEntry.checksum, new java.io.ByteArrayOutputStream()));
                    writer.putEntry(rsaEntry);
                } finally {
                    IoUtil.closeQuietly(writer);
                    IoUtil.closeQuietly(out);
                }

                // Sign the whole archive once more and store that signature in the zip comment
                FileInfo signed = f.getProvider().getFile(target);
                RandomAccessStream raf = null;
                LimitedInputStream input = null;
                try {
                    long length = signed.size;
                    raf = new RandomAccessStream(signed, "rw");
                    // The end-of-central-directory record is 22 bytes long when the zip has no
                    // comment, so reading at length - 22 finds its signature only in that case; a
                    // zip that already has a comment fails here.
                    long eocdPos = length - 22L;
                    raf.seek(eocdPos);
                    // The end-of-central-directory record ("PK\5\6") must sit 22 bytes before the end
                    if (raf.read() != 80 || raf.read() != 75 || raf.read() != 5 || raf.read() != 6) {
                        throw new IllegalArgumentException("Already has a comment!");
                    }
                    UsbHelper signer = new UsbHelper(privateKey);
                    ((Cipher) signer.fourth).init(Cipher.ENCRYPT_MODE, privateKey);

                    // Digest everything up to the comment length field
                    long commentLengthPos = length - 2L;
                    input = new LimitedInputStream(signed.openInput(0L), commentLengthPos);
                    int bufferSize = signed.bufferSize();
                    byte[] buffer = new byte[bufferSize];
                    while (true) {
                        int read = input.read(buffer, 0, bufferSize);
                        if (read == -1) {
                            break;
                        }
                        ((MessageDigest) signer.fifth).update(buffer, 0, read);
                    }
                    IoUtil.closeQuietly(input);

                    raf.seek(commentLengthPos);
                    java.io.ByteArrayOutputStream comment = new java.io.ByteArrayOutputStream();
                    byte[] message = StringUtils2.getBytes("Signed by FenbeMex " + PreferenceActivity.getVersion(AppContext.get()), Encodings.DEFAULT);
                    comment.write(message);
                    comment.write(0);
                    JarSigner.writeSignatureBlock(signer, cert, comment);
                    // commentLength counts message, NUL and signature block plus the 6 trailing
                    // bytes, and must fit the 2-byte length field, so 65535 at most.
                    int commentLength = comment.size() + 6;
                    if (commentLength > 65535) {
                        throw new IllegalArgumentException("Big signature for comment!");
                    }
                    // Comment length, then message, NUL and signature, then the signature offset,
                    // two 0xff bytes and the comment length again
                    int lengthLow = commentLength & 0xff;
                    raf.write(lengthLow);
                    int lengthHigh = commentLength >> 8 & 0xff;
                    raf.write(lengthHigh);
                    raf.write(comment.toByteArray());
                    // signatureOffset is the distance from the start of the signature block to the
                    // end of the comment: a 20-byte message and a 250-byte block give
                    // commentLength 277 and offset 256, 250 plus the 6 trailing bytes. Both values
                    // are written low byte first.
                    int signatureOffset = commentLength - message.length - 1;
                    raf.write(signatureOffset & 0xff);
                    raf.write(signatureOffset >> 8 & 0xff);
                    raf.write(255);
                    raf.write(255);
                    raf.write(lengthLow);
                    raf.write(lengthHigh);
                } finally {
                    IoUtil.closeQuietly(raf);
                    IoUtil.closeQuietly(input);
                }
            } else {

                Key privateKey;
                Certificate cert;

                if (mode.equalsIgnoreCase("CUSTOM")) {
                    KeyStoreKeyLoader kt = new KeyStoreKeyLoader();
                    kt.keyStoreData = FeatureFlags.readStream(file.openInput(0L), 1024);
                    kt.storePassword = pass;
                    kt.keyAlias = alias;
                    kt.keyPassword = keyPass;
                    kt.storeType = keystoreType;
                    kt.loadKeyAndCertificates();
                    privateKey = (PrivateKey) kt.privateKey;
                    cert = (X509Certificate) ((ArrayList) kt.certificates).get(0);
                } else {
                    String key = mode;
                    if (key.equalsIgnoreCase("AUTO")) {
                        key = JarSigner.keyName(f);
                    }
                    key = key.toLowerCase(Locale.ROOT);
                    privateKey = JarSigner.loadPrivateKey(SkinManager.readAsset("data/keys/" + key + ".pk8", false));
                    cert = (X509Certificate) ArrayUtil.parseCertificates(SkinManager.readAsset("data/keys/" + key + ".x509.pem", true)).get(0);
                }
                // The apksigner route takes the key and certificate as files, so their encoded
                // forms are written to temporary files, and the input is copied to a temporary
                // APK.
                byte[] privateKeyBytes = privateKey.getEncoded();
                File keyFile = ShareUtils.tempFile("key.pk8");
                File certFile = ShareUtils.tempFile("cert.x509.pem");
                File inTemp = ShareUtils.tempFile(f.getBaseName() + "-signed.apk");
                try {
                Pattern pattern = JarSigner.SIGNATURE_FILE_PATTERN;
                BufferedOutput privateKeyOS = SdStorage.openOutput(keyFile, false);
                StreamUtils.copy(new ByteArrayStream(privateKeyBytes), privateKeyOS, 512);
                byte[] certBytes = cert.getEncoded();
                BufferedOutput certOS = SdStorage.openOutput(certFile, false);
                StreamUtils.copy(new ByteArrayStream(certBytes), certOS, 512);

                FileInfo inFile = ArchiveWalker.copy(f, inTemp.getPath(), true);
                String in = inFile.path;
                boolean minSdkVersionConstrained = (!f.extension.equalsIgnoreCase("apk") && !f.extension.equalsIgnoreCase("mia"));

                ArrayList args = new ArrayList();
                args.add("sign");

                if (debuggable) {
                    args.add("--debuggable-apk-permitted");
                }

                if (useV1) {
                    args.add("--v1-signing-enabled");
                }
                if (useV2) {
                    args.add("--v2-signing-enabled");
                }
                if (useV3) {
                    args.add("--v3-signing-enabled");
                }
                if (minSdkVersionConstrained) {
                    args.add("--min-sdk-version 1");
                }

                args.add("--key");
                args.add(keyFile.getPath());
                args.add("--cert");
                args.add(certFile.getPath());
                args.add("--in");
                args.add(in);

                // args begins with "sign", so the signer runs with the remaining arguments; its
                // output file is copied to the target and then deleted, and a null output makes
                // requireNonNull throw.
                String[] mainParams = (String[]) args.toArray(new String[0]);

                File outputFile;
                if ((mainParams.length == 0) || "--help".equals(mainParams[0]) || "-h".equals(mainParams[0])) {
                    AppLog.e("APK_SIGNER", "help.txt");
                    outputFile = null;
                } else if ("--version".equals(mainParams[0])) {
                    AppLog.e("APK_SIGNER", "0.9");
                    outputFile = null;
                } else {
                    String cmd = mainParams[0];
                    try {
                        if ("sign".equals(cmd)) {
                            outputFile = BufferHelper.runSigner((String[]) ArrayOps.copyOfRange(mainParams, 1, mainParams.length), sl);
                        } else if ("verify".equals(cmd) || "rotate".equals(cmd) || "lineage".equals(cmd)
                                || "help".equals(cmd) || "version".equals(cmd)) {
                            outputFile = null;
                        } else {
                            throw new CryptoException("Unsupported command: " + cmd + ". See --help for supported commands");
                        }
                    } catch (CryptoException | CssSyntaxException e) {
                        AppLog.i("APK_SIGNER", StringUtils2.errorText(e));
                        throw e;
                    }
                }

                Objects.requireNonNull(outputFile);
                FileInfo ff = ArchiveWalker.copy(SdStorage.toFileInfo(outputFile), target, true);
                SdStorage.delete(outputFile, false);
                Objects.requireNonNull(ff);
                } finally {
                    // The temporary key, certificate and input files are removed once signing
                    // has ended, whether it succeeded or not.
                    SdStorage.delete(keyFile, false);
                    SdStorage.delete(certFile, false);
                    SdStorage.delete(inTemp, false);
                }
            }

            // Success is judged by finding the target afterwards; a found file counts as done and
            // is passed to notifyResult.
            ret = ArchiveWalker.find(target);

            if (ret != null) {
                incrementCounter(os, false);
                updateStatus(opid, os, -1, true);
                notifyResult(ret);
            } else {
                updateStatus(opid, os, -1, false);
            }

            return ret;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Indexes the styles the captions use by their label. TreeMap order decides which caption's
     * style wins, because the first one seen for a label is kept and later duplicates are ignored.
     */
    /** The parsed subtitles are complete: same as {@link #buildHashtable()}. */
    public void finish() { buildHashtable(); }

    /**
     * host ends up holding the new table, replacing the Hashtable the kind-22 constructor put
     * there; captions without a range are left out.
     */
    public void buildHashtable() {
        Hashtable table = new Hashtable();
        for (Caption caption : (Collection<Caption>) ((TreeMap) engine).values()) {
            CaptionRange xmpArray = caption.range;
            if (xmpArray != null) {
                String key = xmpArray.label;
                if (!table.containsKey(key)) {
                    table.put(key, caption.range);
                }
            }
        }
        host = table;
    }

    /**
     * Deletes files group by group, each group's list in one call to its first file's provider,
     * with the first path shown and one step number per group. On success each file of the group
     * marks the step done, is passed to reportError and has its stored app data dropped through
     * clearSource; a failed group marks its step as not done once.
     */
    public void deleteGroups(HashMap groups, ArchiveSource os) {

        for (List list : (Collection<List>) groups.values()) {

            FileInfo f = (FileInfo) list.get(0);

            int opid = os.counter.addAndGet(1);
            AppLog.infoTagged("OPERATION", "#" + opid + " DELETE " + f);

            //First file in group…
            updateProgress(os, f.path, f.path);

            if (f.getProvider().delete(list, new ByteProgressListener(this, os, (byte) 2))) {
                for (Object p : list) {
                    FileInfo result = (FileInfo) p;
                    updateStatus(opid, os, -1, true);
                    reportError(result);
                    if (isCancelled(os.type, null, result)) {
                        os.changedAny = true;
                    }
                }
            } else {
                updateStatus(opid, os, -1, false);
            }

        }

    }

    /**
     * Makes the call executor on first use, under the instance lock so only one is made: no core
     * threads, no thread limit, a 60-second keep-alive and a SynchronousQueue, so each submitted
     * call starts at once on an idle thread or a new one, and idle threads end after a minute.
     */
    public synchronized void ensureExecutor() {
        if ((ThreadPoolExecutor) context == null) {
            TimeUnit timeUnit = TimeUnit.SECONDS;
            SynchronousQueue<Runnable> synchronousQueue = new SynchronousQueue();
            byte[] bytes = BufferHelper.EMPTY_BYTES;
            NamedThreadFactory threadFactory = new NamedThreadFactory("OkHttp Dispatcher", false);
            context = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, timeUnit, synchronousQueue, threadFactory);
        }
    }

    /**
     * Registers the standard XMP aliases; registerNamespaces must run first, since registerXmp
     * throws for an unregistered namespace, and running this twice on one instance throws because
     * each alias may exist once. By the bits documented at registerXmp, 1536 marks an ordered
     * array and 7680 an ordered alt-text alternative array.
     */
    public void initXmpNamespaces() throws ConfigException {
        OptionFlags creatorOptions = new OptionFlags(0);
        creatorOptions.setOptionBit(1536, true);
        OptionFlags textOptions = new OptionFlags(0);
        textOptions.setOptionBit(7680, true);
        registerXmp("http://ns.adobe.com/xap/1.0/", "Author", "http://purl.org/dc/elements/1.1/", "creator", creatorOptions);
        registerXmp("http://ns.adobe.com/xap/1.0/", "Authors", "http://purl.org/dc/elements/1.1/", "creator", null);
        registerXmp("http://ns.adobe.com/xap/1.0/", "Description", "http://purl.org/dc/elements/1.1/", "description", null);
        registerXmp("http://ns.adobe.com/xap/1.0/", "Format", "http://purl.org/dc/elements/1.1/", "format", null);
        registerXmp("http://ns.adobe.com/xap/1.0/", "Keywords", "http://purl.org/dc/elements/1.1/", "subject", null);
        registerXmp("http://ns.adobe.com/xap/1.0/", "Locale", "http://purl.org/dc/elements/1.1/", "language", null);
        registerXmp("http://ns.adobe.com/xap/1.0/", "Title", "http://purl.org/dc/elements/1.1/", "title", null);
        registerXmp("http://ns.adobe.com/xap/1.0/rights/", "Copyright", "http://purl.org/dc/elements/1.1/", "rights", null);
        registerXmp("http://ns.adobe.com/pdf/1.3/", "Author", "http://purl.org/dc/elements/1.1/", "creator", creatorOptions);
        registerXmp("http://ns.adobe.com/pdf/1.3/", "BaseURL", "http://ns.adobe.com/xap/1.0/", "BaseURL", null);
        registerXmp("http://ns.adobe.com/pdf/1.3/", "CreationDate", "http://ns.adobe.com/xap/1.0/", "CreateDate", null);
        registerXmp("http://ns.adobe.com/pdf/1.3/", "Creator", "http://ns.adobe.com/xap/1.0/", "CreatorTool", null);
        registerXmp("http://ns.adobe.com/pdf/1.3/", "ModDate", "http://ns.adobe.com/xap/1.0/", "ModifyDate", null);
        registerXmp("http://ns.adobe.com/pdf/1.3/", "Subject", "http://purl.org/dc/elements/1.1/", "description", textOptions);
        registerXmp("http://ns.adobe.com/pdf/1.3/", "Title", "http://purl.org/dc/elements/1.1/", "title", textOptions);
        registerXmp("http://ns.adobe.com/photoshop/1.0/", "Author", "http://purl.org/dc/elements/1.1/", "creator", creatorOptions);
        registerXmp("http://ns.adobe.com/photoshop/1.0/", "Caption", "http://purl.org/dc/elements/1.1/", "description", textOptions);
        registerXmp("http://ns.adobe.com/photoshop/1.0/", "Copyright", "http://purl.org/dc/elements/1.1/", "rights", textOptions);
        registerXmp("http://ns.adobe.com/photoshop/1.0/", "Keywords", "http://purl.org/dc/elements/1.1/", "subject", null);
        registerXmp("http://ns.adobe.com/photoshop/1.0/", "Marked", "http://ns.adobe.com/xap/1.0/rights/", "Marked", null);
        registerXmp("http://ns.adobe.com/photoshop/1.0/", "Title", "http://purl.org/dc/elements/1.1/", "title", textOptions);
        registerXmp("http://ns.adobe.com/photoshop/1.0/", "WebStatement", "http://ns.adobe.com/xap/1.0/rights/", "WebStatement", null);
        registerXmp("http://ns.adobe.com/tiff/1.0/", "Artist", "http://purl.org/dc/elements/1.1/", "creator", creatorOptions);
        registerXmp("http://ns.adobe.com/tiff/1.0/", "Copyright", "http://purl.org/dc/elements/1.1/", "rights", null);
        registerXmp("http://ns.adobe.com/tiff/1.0/", "DateTime", "http://ns.adobe.com/xap/1.0/", "ModifyDate", null);
        registerXmp("http://ns.adobe.com/tiff/1.0/", "ImageDescription", "http://purl.org/dc/elements/1.1/", "description", null);
        registerXmp("http://ns.adobe.com/tiff/1.0/", "Software", "http://ns.adobe.com/xap/1.0/", "CreatorTool", null);
        registerXmp("http://ns.adobe.com/png/1.0/", "Author", "http://purl.org/dc/elements/1.1/", "creator", creatorOptions);
        registerXmp("http://ns.adobe.com/png/1.0/", "Copyright", "http://purl.org/dc/elements/1.1/", "rights", textOptions);
        registerXmp("http://ns.adobe.com/png/1.0/", "CreationTime", "http://ns.adobe.com/xap/1.0/", "CreateDate", null);
        registerXmp("http://ns.adobe.com/png/1.0/", "Description", "http://purl.org/dc/elements/1.1/", "description", textOptions);
        registerXmp("http://ns.adobe.com/png/1.0/", "ModificationTime", "http://ns.adobe.com/xap/1.0/", "ModifyDate", null);
        registerXmp("http://ns.adobe.com/png/1.0/", "Software", "http://ns.adobe.com/xap/1.0/", "CreatorTool", null);
        registerXmp("http://ns.adobe.com/png/1.0/", "Title", "http://purl.org/dc/elements/1.1/", "title", textOptions);
    }

    public void selectNextTask(ArchiveSource os) {

        // A null or finished task is replaced by the first unfinished one in the queue, read under
        // the queue's lock. Posting the notification also needs notifications enabled and cache
        // null, which onDisconnected sets; the expanded setting picks style 1 or 0.
        if (os == null || os.finished) {
            //Select next pending
            List<ArchiveSource> queue = ((OperationQueue) host).queue;
            synchronized (queue) {
                os = null;
                for (ArchiveSource src : queue) {
                    if (src == null || src.finished) {
                        continue;
                    }
                    os = src;
                    break;
                }
            }
        }

        // A notification is made only for a task without one, while no screen is attached.
        if (os != null
                && os.notification == null
                && ((TagHelper) engine).activity == null) {

            //Trigger selected
            ((OperationQueue) host).createNotification(((ServiceConnectionHandler) context).service, os);

            if (FeatureFlags.notificationsEnabled()
                    && cache == null) {
                NotificationHelper.postNotification(((ServiceConnectionHandler) context).service, os.id, os.notification, FeatureFlags.isExpanded() ? 1 : 0);
            }
        }
    }

    /**
     * Copies the context queue then the host queue under the cache lock; the copy follows each
     * queue's internal order, which a PriorityQueue does not keep sorted.
     */
    public ArrayList snapshotQueues() {
        ArrayList allOps;
        synchronized (cache) {
            allOps = new ArrayList((PriorityQueue) context);
            allOps.addAll((PriorityQueue) host);
        }
        return allOps;
    }

    /**
     * Must not run while the caller holds this instance's lock; that case goes to
     * ThreadChecks.onLockHeld. Otherwise the host deque is inspected under the lock, and when it
     * is empty getTaskCount is called.
     */
    public void checkQueueEmpty() {
        if (!Thread.holdsLock(this)) {
            ArrayList readyAsyncCalls = new ArrayList();
            synchronized (this) {
                CertificateDeque deque = (CertificateDeque) host;
                if (!deque.isEmpty()) {
                    if (deque.isEmpty()) {
                        throw new NoSuchElementException();
                    } else if (deque.peekFirst() != null) {
                        throw new ClassCastException();
                    } else {
                        throw new ConcurrentModificationException();
                    }
                } else {
                    getTaskCount();
                }
            }
            int size = readyAsyncCalls.size();
            if (size <= 0) {
                return;
            }
            if (readyAsyncCalls.get(0) == null) {
                ensureExecutor();
                throw null;
            }
            throw new ClassCastException();
        }
        ThreadChecks.onLockHeld();
    }

    // ---- moved from FileOperation.5.java ----



    @Override
    public IInStream getStream(String name) throws SevenZipException {
        // Hands 7-Zip-JBinding the stream for a volume by name. A stream opened before is reused
        // and rewound to its start, so each request reads from byte 0; a new one is built from the
        // listener host returns for the name, fetched by reflection, and cached. A null listener
        // returns null, which the library takes as an absent volume. engine remembers the last
        // volume asked for, and any failure is logged and wrapped in SevenZipException.
        try {
            IInStream stream;
            synchronized ((HashMap) this.cache) {
                stream = (IInStream) ((HashMap) this.cache).get(name);
            }
            if (stream == null) {
                Object listener = Codec.invoke(this.host, "getListener", new Class[]{String.class},
                        new Object[]{name});
                if (listener == null) {
                    return null;
                }
                stream = new ArchiveStream(listener);
                synchronized ((HashMap) this.cache) {
                    ((HashMap) this.cache).put(name, stream);
                }
            }
            else {
                stream.seek(0L, 0);
            }
            this.engine = name;
            return stream;
        }
        catch (Throwable e) {
            Log.w("ARCHIVE", e);
            throw new SevenZipException(e);
        }
    }

    @Override
    public void onParts(LinkedHashSet parts) {
    }

    /**
     * The pause button of a task's progress dialog: a running task pauses, a paused one goes on.
     */
    public void open(FileJob task) {
        if (task.waiting) {
            task.resume();
        } else {
            task.pause();
        }
    }

    /**
     * While the search cursor is open, notifies that the Uri in cache changed; a closed cursor
     * goes to ErrorUtils.fail.
     */
    public void openEntry(FileInfo file) {
        if (!((CachedCursor) this.context).cursor.isClosed()) {
            Uri uri = (Uri) this.cache;
            DocProvider.notifyChange(AppContext.context, uri);
            return;
        }

        ErrorUtils.fail();
    }

    @Override
    public void onWarning(String title, String message, String detail) {
        this.logMessage(title, message, detail, true);
    }

    /**
     * Takes a picked file for the media dialog in context: the image view is marked busy and
     * ActionRunnable2 runs on a new thread with the activity in host, the view and the file. The
     * picker dialog in engine is dismissed whether or not the view exists; any failure shows the
     * failed toast.
     */
    @Override
    public void onResult(FileInfo file) {
        try {
            MiImageView view = (MiImageView) BaseDialog.findView((View) this.context, R.id.media_image);
            if (view != null) {
                view.setBusy(true);

                Activity activity = (Activity) this.host;
                new InterruptibleThread(new ActionRunnable2(this, activity, view, file)).start();
            }

            ((FileBrowserDialog) this.engine).dismiss();
        }
        catch (Throwable e) {
            Toaster.show(R.string.failed);
        }
    }

    public void onCancel() {
    }

    /**
     * Sets where and how the task works, as setTarget does through applyTarget, then dispatches it
     * at once.
     */
    public void queueTask(ArchiveSource source, String destination, long limit, ArchiveOptions handler, String password,
            ScanOptions options, JxlDecoder task, Properties properties, Set pathSet) {
        applyTarget(source, destination, limit, handler, password, options, task, properties, pathSet);
        dispatch(source);
    }

    /**
     * Sets where and how the task with the id works, as {@link #queueTask} does, without starting
     * it; {@link #startTask(ArchiveSource)} starts it.
     */
    public void setTarget(int taskId, String destination, long limit, ArchiveOptions handler, String password,
            ScanOptions options, JxlDecoder task, Properties properties, Set pathSet) {
        ArchiveSource source = ((OperationQueue) this.host).findTask(taskId);
        if (source == null) {
            AppLog.debugTagged("OPERATION", "Task not found!!");
            return;
        }
        applyTarget(source, destination, limit, handler, password, options, task, properties, pathSet);
    }

    /** Where and how the task works; FileJob reads the target as path and archive. */
    private static void applyTarget(ArchiveSource source, String destination, long limit, ArchiveOptions handler, String password,
            ScanOptions options, JxlDecoder task, Properties properties, Set pathSet) {
        // Several fields get the same value because different readers use different names: path
        // with destination, archive with handler, and options, props and properties all share one
        // Properties object.
        source.destination = source.path = destination;
        source.handler = source.archive = handler;
        source.limit = limit;
        source.pathSet = pathSet;
        source.password = password;
        source.scanOptions = options;
        source.options = source.props = source.properties = properties;
        source.task = task;
    }

    /** Same as {@link #setTarget}, for the task numbered {@code taskId}. */
    public void execute(long taskId, String destination, long limit, ArchiveOptions handler, String password,
            ScanOptions options, JxlDecoder task, Properties properties, Set pathSet) {
        // The long id is narrowed to int, so only ids in int range find their task.
        setTarget((int) taskId, destination, limit, handler, password, options, task, properties, pathSet);
    }

    /** Same as {@link #submitTask}: starts the task {@link #execute} set up. */
    public void finish(ArchiveSource source) { submitTask(source); }

    /** Same as {@link #submitTask}. */
    public void startTask(ArchiveSource source) { submitTask(source); }

    /** Same as {@link #submitTask}: the task runs again on the queue's executor. */
    public void resetTask(ArchiveSource source) { submitTask(source); }

    /**
     * Runs the task on the queue's executor, and tells the user when it has to wait for a free
     * worker.
     */
    public void submitTask(ArchiveSource source) {
        // An executor that is missing, shut down or terminated is replaced, and the futures of the
        // old one are cleared first, since they belonged to it. Submitting and recording the
        // future both happen under the queue lock, so no replacement can come between them.
        OperationQueue queue = (OperationQueue) this.host;
        synchronized (queue) {
            ThreadPoolExecutor executor = queue.executor;
            if (executor == null || executor.isShutdown() || queue.executor.isTerminated()) {
                synchronized (queue.futures) {
                    queue.futures.clear();
                }
                queue.executor = new TaskExecutor(queue);
            }
            source.future = queue.executor.submit(source);
            synchronized (queue.futures) {
                queue.futures.add(source.future);
            }
        }
        // The toast tells the user the task waits when more tasks exist than pollSize.
        if (((OperationQueue) this.host).getTaskCount() > ((OperationQueue) this.host).pollSize) {
            Toaster.show(R.string.added_to_queue);
        }
    }

    @Override
    public void onMessage(ScannerDialog dialog, String message) {
        dialog.setStatus(message);
    }

    @Override
    public void onError(Throwable e) {
        // Errors ErrorPolicy does not ignore are reported under the name of the thread the kind-10
        // constructor ran on.
        if (!ErrorPolicy.shouldIgnore(e)) {
            AppLog.report("InfoDialog", ((Thread) this.context).getName(), StringUtils2.describe(e));
        }
    }

    public void flush() {
        ((SharedHolder) this.cache).startTagging((LinkedHashSet) this.context, (String) this.host, (OpcodeTask) this.engine);
    }

    // Mixes the 128-word block first row by row, then column by column.
    public void shuffleState() {
        // The 128 words form 8 rows of 16. Row r mixes words 16r to 16r+15 as four columns,
        // (0,4,8,12) to (3,7,11,15), then four diagonals, (0,5,10,15) to (3,4,9,14). Column c then
        // takes words 2c and 2c+1 from each row, so column 0 uses 0, 1, 16, 17, up to 112 and 113,
        // mixed in the same pattern.
        CipherState state = (CipherState) this.host;
        for (int row = 0; row < 8; row++) {
            int v0 = row * 16;
            int v1 = v0 + 1;
            int v2 = v0 + 2;
            int v3 = v0 + 3;
            int v4 = v0 + 4;
            int v5 = v0 + 5;
            int v6 = v0 + 6;
            int v7 = v0 + 7;
            int v8 = v0 + 8;
            int v9 = v0 + 9;
            int v10 = v0 + 10;
            int v11 = v0 + 11;
            int v12 = v0 + 12;
            int v13 = v0 + 13;
            int v14 = v0 + 14;
            long[] block = state.blocks;
            ByteUtils3.blamkaMix(block, v0, v4, v8, v12);
            ByteUtils3.blamkaMix(block, v1, v5, v9, v13);
            ByteUtils3.blamkaMix(block, v2, v6, v10, v14);
            int v15 = v0 + 15;
            ByteUtils3.blamkaMix(block, v3, v7, v11, v15);
            ByteUtils3.blamkaMix(block, v0, v5, v10, v15);
            ByteUtils3.blamkaMix(block, v1, v6, v11, v12);
            ByteUtils3.blamkaMix(block, v2, v7, v8, v13);
            ByteUtils3.blamkaMix(block, v3, v4, v9, v14);
        }

        for (int column = 0; column < 8; column++) {
            int v0 = column * 2;
            int v1 = v0 + 1;
            int v2 = v0 + 16;
            int v3 = v0 + 17;
            int v4 = v0 + 32;
            int v5 = v0 + 33;
            int v6 = v0 + 48;
            int v7 = v0 + 49;
            int v8 = v0 + 64;
            int v9 = v0 + 65;
            int v10 = v0 + 80;
            int v11 = v0 + 81;
            int v12 = v0 + 96;
            int v13 = v0 + 97;
            int v14 = v0 + 112;
            long[] block = state.blocks;
            ByteUtils3.blamkaMix(block, v0, v4, v8, v12);
            ByteUtils3.blamkaMix(block, v1, v5, v9, v13);
            ByteUtils3.blamkaMix(block, v2, v6, v10, v14);
            int v15 = v0 + 113;
            ByteUtils3.blamkaMix(block, v3, v7, v11, v15);
            ByteUtils3.blamkaMix(block, v0, v5, v10, v15);
            ByteUtils3.blamkaMix(block, v1, v6, v11, v12);
            ByteUtils3.blamkaMix(block, v2, v7, v8, v13);
            ByteUtils3.blamkaMix(block, v3, v4, v9, v14);
        }
    }

    /**
     * Packs the files into one archive in the task's destination, named after the first file. A
     * destination handled as an archive entry or by an APK loader is refused, and splitting into
     * volumes needs a local destination. A clash with an existing archive goes through
     * resolveConflict. A new archive is reopened and listed, and an empty listing deletes it and
     * fails as corrupted; after success the sources are deleted when the scan options say so, with
     * delete errors only logged.
     */
    public void archiveFiles(ArrayList files, ArchiveSource source, boolean background) throws Exception {
        ArchiveOptions handler = source.handler;
        if ((handler instanceof ArchiveFileSystemEntry) || (handler instanceof ApkLoader)) {
            throw new NotPossibleException(Strings.get(R.string.not_possible));
        }

        int taskNumber = source.counter.addAndGet(1);
        AppLog.record("OPERATION", "#" + taskNumber + " ARCHIVE FILES");
        ScanOptions options = source.scanOptions;
        long volumeSize = options.limit;
        if (volumeSize > 0L && !StorageRegistry.isLocal(source.destination)) {
            throw new Exception(Strings.get(R.string.not_supported));
        }

        // multiVolume needs a volume size and options.port 35; the first volume then gets the .001
        // suffix.
        boolean multiVolume = volumeSize > 0L && options.port == 35;

        FileInfo first = (FileInfo) files.get(0);
        // With autoName, .tar, .7z and .zip archives take the first file's base name and other
        // extensions its full name, so photo.jpg gives photo.zip or photo.jpg.gz; without autoName
        // options.host is the name.
        String archiveName = StringHelper.builderOf(options.autoName
                ? StringHelper.builderOf(!".tar".equalsIgnoreCase(options.extension) && !".7z".equalsIgnoreCase(options.extension) && !".zip".equalsIgnoreCase(options.extension)
                ? first.getName() : first.getBaseName()).append(options.extension).toString() : options.host).append(multiVolume ? ".001" : "").toString();
        String parentPath = first.getParentPath();
        String outputPath = StringUtils2.joinPath(source.destination, archiveName);
        source.outputPath = outputPath;
        this.updateProgress(source, first.path, outputPath + "/\u2026");
        ArchiveOptions parentHandler = first.getArchiveOptions();
        FileInfo target = FileInfo.create(StringUtils2.joinPath(parentPath, archiveName), "", parentHandler, false);
        PathHolder holder = new PathHolder();
        int result = this.buildArchive(target, outputPath, source, holder);
        String archivePath = holder.path;
        FileInfo archive = null;
        // An empty path from resolveConflict means the clash was settled by skipping: the first
        // file's progress is added and the step is logged as done.
        if (StringUtils2.isBlank(archivePath)) {
            this.reportProgress(first.size, source, false);
            reportResult(taskNumber, source, result, true);
        }
        else {
            if (multiVolume) {
                archivePath = StringHelper.strip(4, 0, archivePath);
            }

            this.updateProgress(source, first.path, StringUtils2.joinPath(archivePath, first.getName()));
            PathResolver2.clearCache(archivePath);
            FileInfo created;
            try {
                ArchiveWalker.runCompression(new ProgressReporter(this, archivePath, parentPath, source, background), archivePath, files, null, null, options);
                created = ArchiveWalker.openFileInfo(archivePath);
            }
            catch (Throwable e) {
                // A failed compression deletes the partial archive, clears the caches for its path
                // and wraps the error, so no half-written archive stays behind.
                ArchiveOptions archiveHandler = PathResolver2.forPath(archivePath);
                ArchiveWalker.deleteFile(archivePath, archiveHandler, false);
                FileInfo partial = FileInfo.create(archivePath, "", archiveHandler, false);
                this.reportError(partial);
                FileCleaner.remove(partial);
                PathResolver2.clearCache(archivePath);
                throw ClipUtil.wrap(e);
            }

            if (created != null) {
                ArchiveOptions archiveHandler = PathResolver2.forArchive(created.path, null, true, true);
                // The task password is set on the handler before listing, so an encrypted archive
                // can be read for the check.
                if (!StringUtils2.isBlank(source.password)) {
                    archiveHandler.setPassword(source.password);
                }

                try {
                    if (archiveHandler.list(created.path).size() <= 0) {
                        created.delete(0);
                        throw new CorruptedException();
                    }
                }
                catch (Exception e) {
                    throw ClipUtil.wrap(e);
                }

                this.notifyFile(created);
                reportResult(taskNumber, source, result, true);
                archive = created;
            }
            else {
                reportResult(taskNumber, source, result, false);
            }
        }

        if (archive == null) {
            return;
        }

        PathResolver2.clearCache(archive.path);
        FileCleaner.refresh(archive, false, false, false);
        try {
            ScanOptions current = source.scanOptions;
            // Sources are deleted only when the scan options are enabled, each with delete(4); a
            // failure here is logged and the archive still counts as made.
            if (current != null && current.enabled) {
                ((TagHelper) this.engine).update(source, Strings.get(R.string.delete_source), "");
                int size = files.size();
                for (int index = 0; index < size; index++) {
                    FileInfo sourceFile = (FileInfo) files.get(index);
                    sourceFile.delete(4);
                    this.reportError(sourceFile);
                    FileCleaner.remove(sourceFile);
                }
            }
        }
        catch (Throwable e) {
            AppLog.report("OPERATION", "DEL_SRC", StringUtils2.describe(e));
            return;
        }
    }

    /**
     * Backs up an installed app into targetDir as name.mib with data or name.apks without, and
     * returns the archive, or null on failure. The APK, any split APKs and, when allowed, the data
     * folder are collected and compressed; with data the app's external and obb folders are added
     * under ext and obb, the names restoreBackup reads back. With reuseExisting a valid existing
     * backup is returned as is and an invalid one deleted first.
     */
    public FileInfo backupApp(FileInfo app, String targetDir, boolean withData, ArchiveSource source, boolean reuseExisting) throws Exception {
        int taskNumber = source.counter.addAndGet(1);
        AppLog.record("OPERATION", "#" + taskNumber + " Backup " + app + "\nTo " + targetDir);
        PackageInfo packageInfo = PackageContexts.getPackageInfo(app, 1);
        ApplicationInfo appInfo = PackageContexts.getAppInfo(packageInfo, app.path);
        if (appInfo == null) {
            this.reportProgress(1L, source, false);
            reportResult(taskNumber, source, -1, false);
            return null;
        }

        if (StringUtils2.isBlank(appInfo.packageName)) {
            AppLog.info("OPERATION", "Backup >> No package name!");
            this.reportProgress(1L, source, false);
            reportResult(taskNumber, source, -1, false);
            return null;
        }

        Context packageContext = PackageContexts.createContext(appInfo.packageName, false);
        String backupName = PackageContexts.backupName(appInfo, packageInfo, app.path, withData, true);
        String backupPath = StringUtils2.joinPath(targetDir, StringHelper.builderOf(backupName).append(withData ? ".mib" : ".apks").toString());
        if (reuseExisting) {
            FileInfo existing = ArchiveWalker.openFileInfo(backupPath);
            if (existing != null) {
                try {
                    existing.validate(new PlainText());
                    return existing;
                }
                catch (Throwable e) {
                    existing.delete(0);
                }
            }
        }

        this.updateProgress(source, app.path, backupPath);
        File workDir = new File(FileLocator.tempDir(), backupName);
        if (workDir.exists()) {
            SdStorage.delete(workDir, false);
        }

        int state = FileHelper.state;
        workDir.mkdirs();
        backup: {
            ArrayList files;
            try {
                files = new ArrayList<>();
                String workPath = workDir.getPath();
                String sourceDir = appInfo.sourceDir;
                String apkPath = StringUtils2.joinPath(workPath, StringUtils2.getName(sourceDir, false, false));
                FileInfo apk = SdStorage.toFileInfo(new File(sourceDir));
                FileInfo copied;
                // The APK is copied through the handler of the work path when it is readable; any
                // failure, or an unreadable APK, falls back to FileOperations.
                if (apk != null && apk.readable) {
                    try {
                        copied = PathResolver2.forPath(apkPath).copy(apk, apkPath, true, null, null);
                    }
                    catch (Throwable e) {
                        copied = null;
                    }
                }
                else {
                    copied = null;
                }

                if (copied == null) {
                    copied = FileOperations.get().copy(apk, apkPath);
                }

                if (copied == null) {
                    AppLog.info("OPERATION", "App not copied!");
                    this.reportProgress(1L, source, false);
                    reportResult(taskNumber, source, -1, false);
                    break backup;
                }

                files.add(copied);
                // Where splits are supported, the APK's folder is listed and Collector adds the
                // split files of appInfo to files.
                if (Codec.supportsSplits()) {
                    String apkDir = StringUtils2.getParent(appInfo.sourceDir);
                    copied.getArchiveOptions().listAsync(apkDir, new Collector(appInfo, files, (byte) 6));
                }
            }
            catch (Throwable e) {
                SdStorage.delete(workDir, false);
                this.reportProgress(1L, source, false);
                throw e;
            }

            if (withData) {
                try {
                    String dataDir = appInfo.dataDir;
                    AppLog.debug("OPERATION", "Internal data dir > " + dataDir);
                    // The data folder is collected only for this app itself or with root; in any
                    // other case it is left out without failing the backup.
                    if (!StringUtils2.isBlank(dataDir) && (AppContext.getPackageName().equals(appInfo.packageName) || FileOperations.get().isRooted())) {
                        FileOperations.get().walk(dataDir, new PendingQueue(files, (byte) 5));
                    }
                }
                catch (Throwable e) {
                    try {
                        AppLog.warn("OPERATION", "BACKUP_DATA", StringUtils2.describe(e));
                    }
                    catch (Throwable e1) {
                        SdStorage.delete(workDir, false);
                        this.reportProgress(1L, source, false);
                        throw e1;
                    }
                }
            }

            FileInfo result;
            done: {
                try {
                    // The pattern matches only paths containing none of log, tmp, temp, thumb or
                    // lib anywhere: files/a.txt matches, while cache/thumbs/a.jpg and
                    // files/library.db do not.
                    Pattern pattern = Pattern.compile("^((?!log|tmp|temp|thumb|lib).)*$");
                    ArchiveOptions archive = ArchiveWalker.compressArchive(backupPath, files, null, 50, null, pattern, null);
                    if (withData) {
                        try {
                            File parentFile = FileLocator.externalCacheDir(packageContext).getParentFile();
                            if (parentFile != null) {
                                AppLog.debug("OPERATION", "External cache dir > " + parentFile);
                                archive.mkdir(StringUtils2.joinPath(backupPath, "ext"), null);
                                ArrayList entries = ArchiveWalker.listEntries(parentFile.getPath());
                                ApkLoader loader = (ApkLoader) archive;
                                ProgressListener listener = new ProgressListener();
                                loader.archive.addFiles(new LinkedHashSet<>(entries), "/ext", listener, pattern, null);
                            }
                        }
                        catch (Throwable e) {
                            AppLog.warn("OPERATION", "BACKUP_DATA", "EXT > " + StringUtils2.describe(e));
                        }

                        try {
                            File parentFile = FileLocator.obbDir(packageContext).getParentFile();
                            if (parentFile != null) {
                                AppLog.debug("OPERATION", "Obb dir > " + parentFile);
                                archive.mkdir(StringUtils2.joinPath(backupPath, "obb"), null);
                                ArrayList entries = ArchiveWalker.listEntries(parentFile.getPath());
                                ApkLoader loader = (ApkLoader) archive;
                                ProgressListener listener = new ProgressListener();
                                loader.archive.addFiles(new LinkedHashSet<>(entries), "/obb", listener, pattern, null);
                            }
                        }
                        catch (Throwable e) {
                            AppLog.warn("OPERATION", "BACKUP_DATA", "OBB > " + StringUtils2.describe(e));
                        }
                    }

                    // Success is judged by reopening the backup path.
                    result = ArchiveWalker.openFileInfo(backupPath);
                    if (result != null) {
                        updateState(source, false);
                        reportResult(taskNumber, source, -1, true);
                        this.notifyFile(result);
                        break done;
                    }

                    reportResult(taskNumber, source, -1, false);
                }
                catch (Throwable e) {
                    SdStorage.delete(workDir, false);
                    this.reportProgress(1L, source, false);
                    throw e;
                }

                // Every exit after the work folder is made deletes it and adds one progress unit,
                // on success, on failure and on the early break alike.
                SdStorage.delete(workDir, false);
                this.reportProgress(1L, source, false);
                return null;
            }

            SdStorage.delete(workDir, false);
            this.reportProgress(1L, source, false);
            return result;
        }

        SdStorage.delete(workDir, false);
        this.reportProgress(1L, source, false);
        return null;
    }

    @Override
    public void setCompleted(Long files, Long bytes) {
    }

    @Override
    public void setTotal(Long files, Long bytes) {
    }

    /**
     * Deletes all files in one call to the first file's handler, showing the first path; the list
     * must not be empty, since files.get(0) throws otherwise.
     */
    public void batchDelete(ArrayList files, ArchiveSource source) throws Exception {
        FileInfo first = (FileInfo) files.get(0);
        AppLog.record("OPERATION", "#  BATCH DELETE ");
        String path = first.path;
        this.updateProgress(source, path, path);
        first.getArchiveOptions().delete(files, new ByteProgressListener(this, source, (byte) 3));
    }

    /**
     * Records a failure, if any, then lets the ConnectionHolder in context finish the exchange and
     * returns the IOException it gives back.
     */
    public IOException handleClose(boolean responseDone, boolean requestDone, IOException e) {
        if (e != null) {
            this.recordFailure(e);
        }

        return ((ConnectionHolder) this.context).messageDone(this, requestDone, responseDone, e);
    }

    public void enqueue(BitmapTile entry) {
        synchronized (this.cache) {
            // Room is made before the tile is offered, both under the cache lock.
            this.enqueueWorker();
            ((PriorityQueue) this.host).offer(entry);
        }
    }

    /** How many rendered tiles of a PDF page view the two queues hold at most. */
    public static final int TILE_CACHE_SIZE = 120;

    /**
     * Makes room in the tile cache of a PDF page view before a tile is added: while the queue of
     * older tiles (context) and the queue of shown tiles (host) hold TILE_CACHE_SIZE tiles or
     * more, the first older tiles and then the first shown ones are dropped and their bitmaps
     * recycled.
     */
    public void enqueueWorker() {
        synchronized (this.cache) {
            PriorityQueue shown = (PriorityQueue) this.host;
            PriorityQueue older = (PriorityQueue) this.context;
            // With 118 shown and 5 older tiles, the total of 123 drops to 119 after 4 older tiles
            // go, leaving room for the tile enqueue adds, so the total stays at 120 at most after
            // it.
            while (shown.size() + older.size() >= TILE_CACHE_SIZE && !older.isEmpty()) {
                ((BitmapTile) older.poll()).bitmap.recycle();
            }
            while (shown.size() + older.size() >= TILE_CACHE_SIZE && !shown.isEmpty()) {
                ((BitmapTile) shown.poll()).bitmap.recycle();
            }
        }
    }

    /**
     * Records the paths on the task and whether the target is local, refreshes the TagHelper text,
     * and pushes progress to the service only when the task has a destination path and the service
     * is connected.
     */
    public void updateProgress(ArchiveSource source, String rootPath, String childPath) {
        ServiceConnectionHandler app = (ServiceConnectionHandler) this.context;
        source.rootPath = rootPath;
        source.childPath = childPath;
        source.isLocal = StorageRegistry.isLocal(childPath);
        ((TagHelper) this.engine).update(source, rootPath, childPath);
        if (source.path != null && app.isConnected()) {
            ((OperationQueue) this.host).updateProgress(app.service, source);
        }
    }

    /**
     * Copies the tag picked in the scanner into the editor's fields by view id: lyrics are
     * cleared, the comment keeps its text, and fields with other ids are left alone. The cover
     * image view, when present, is marked busy and ActionRunnable2 runs on a new thread with the
     * tag.
     */
    @Override
    public void onResult(ScannerDialog dialog, MenuItem2 item) {
        TagInfo metadata = (TagInfo) item.get(0);
        MessageDialog messageDialog = (MessageDialog) this.cache;
        Activity activity = (Activity) this.context;
        BaseDialog editor = (BaseDialog) this.host;
        MiImageView view = (MiImageView) this.engine;
        ArrayList fields = editor.getEditTexts();
        int size = fields.size();
        for (int index = 0; index < size; index++) {
            EditText text = (EditText) fields.get(index);
            int id = text.getId();
            if (id == R.id.meta_title) {
                text.setText(metadata.title);
            }
            else if (id == R.id.meta_track) {
                text.setText(metadata.track);
            }
            else if (id == R.id.meta_disc) {
                text.setText(metadata.disc);
            }
            else if (id == R.id.meta_artist) {
                text.setText(metadata.artist);
            }
            else if (id == R.id.meta_comment) {
                // the comment field keeps its current text
            }
            else if (id == R.id.meta_lyrics) {
                text.setText(null);
            }
            else if (id == R.id.meta_album_artist) {
                text.setText(metadata.albumArtist);
            }
            else if (id == R.id.meta_album) {
                text.setText(metadata.album);
            }
            else if (id == R.id.meta_year) {
                text.setText(metadata.year);
            }
            else if (id == R.id.meta_genre) {
                text.setText(metadata.genre);
            }
        }

        if (view != null) {
            view.setBusy(true);

            new InterruptibleThread(new ActionRunnable2(messageDialog, metadata, activity, view)).start();
        }
    }

    /**
     * Pauses the task when its target lacks room: the storage total must be known (above 0), the
     * policy must not ignore space, the task size must not be 10737418241, and free space must be
     * at most required, so free 100 with required 100 pauses. A connected service shows a
     * notification with options and cancel actions, otherwise scheduleFallback asks in the app;
     * the calling thread then waits in waitForResume.
     */
    public void checkFreeSpace(FileAccessPolicy policy, long required, ArchiveSource source) {
        ServiceConnectionHandler app = (ServiceConnectionHandler) this.context;
        long size = source.size;
        int id = source.id;
        String storagePath = StorageRegistry.lastSpacePath;
        MetadataResult space = policy.permission;
        if (space != null && space.total > 0L && !policy.ignoreSpace && size != 10737418241L && space.free <= required) {
            source.pause();
            if (app.isConnected()) {
                MixServiceBase service = app.service;
                TaskIds.cancel(id);
                Intent intent = new Intent(service, BrowseActivity.class);
                intent.setPackage(AppContext.getPackageName());
                intent.setAction("action_thread_no_space");
                intent.putExtra("thread_id", id);
                String message = Strings.get(R.string.not_enough_free_space);
                Object notification = TaskIds.create(service, R.drawable.notification_task, message, message, Strings.get(R.string.click_to_see_options_dialog),
                        null, false, true, true, PendingIntent.getActivity(service, id, intent, ClipUtil.pendingFlags(0)), 0, true, true,
                        "CH_COMMON");
                TaskIds.addActions(notification, TaskQueue.optionsAction(service, id, source.priority), TaskQueue.cancelAction(service, id));
                TaskIds.show(id, notification);
            }
            else {
                this.scheduleFallback(source);
            }

            source.waitForResume();
        }
    }

    /** Same as {@link #operationName}. */
    public static String actionName(int operation) { return operationName(operation); }

    /** Same as {@link #operationName}. */
    public static String nameOf(int operation) { return operationName(operation); }

    /** Same as {@link #localizedConflictMode}. */
    public static String modeName(int mode) { return localizedConflictMode(mode); }
    /** Same as {@link #conflictModeName(int)}: the name a task's conflict mode goes by. */
    public static String fromCode(int mode) { return conflictModeName(mode); }

    /** Same as {@link #parseConflictMode}. */
    public static int modeType(String mode) { return parseConflictMode(mode); }

    /**
     * Whether an operation writes to a destination the progress shows: copy, move, extract,
     * archive, encrypt, decrypt, backup, convert and sign do; delete, rename, restore, rewrite
     * and create do not.
     */
    public static boolean hasTarget(int operation) {
        switch (operation) {
            case 1: case 2: case 5: case 6: case 7: case 8: case 9: case 11: case 13:
                return true;
            default:
                return false;
        }
    }

    /** Same as {@link GridBase#formatSize}. */
    public static String formatSize(long size, boolean withUnit) { return GridBase.formatSize(size, withUnit); }
    /** Ends the bind of the grid cell the thumbnail host draws in (see GridBase.finishBinding). */
    public static void finishBind(ThumbHost host) { GridBase.finishBinding((GridItemView) host.getView()); }

    /** The info text of a file of size zero without child counts: none. */
    public static String emptyInfo = "";

    /**
     * Asks the app's worker loop for the thumbnail of a grid cell; true when it was shown at once
     * from the memory cache. The loop draws it at the base thumbnail size (thumbSize) times the
     * cell's thumbnail scale, both of which it reads itself.
     */
    public static boolean loadThumbnail(GridItemView view, FileInfo entry, ViewLayout layout, boolean isList,
                                        int thumbSize, boolean priority, float thumbScale) {
        WorkerLoop loop = AppImpl.workerHolder.worker;
        return loop.requestThumbnail(view, entry.path, entry, entry.blockSize, null, false, priority);
    }

    /** Shows the entry's checked state on its cell, and redraws the cell when redraw is set. */
    public static void applyState(GridItemView view, FileInfo entry, boolean redraw) {
        view.setChecked(entry.checked);
        if (redraw) {
            view.invalidate();
        }
    }

    /** Same as {@link #parsePackages}. */
    public void readArchive() { parsePackages(); }

    /** Same as {@link #updateProgress(ArchiveSource, String, String)}, with the child path as held. */
    public void updatePath(ArchiveSource source, String path, Object childPath) { updateProgress(source, path, (String) childPath); }

    /** Same as {@link #notifyChanged}. */
    public void addResult(FileInfo file) { notifyChanged(file); }

    /** Same as {@link #notifyChanged}. */
    public void reportMessage(FileInfo file) { notifyChanged(file); }

    /** Same as {@link #execute}, for the task the job is. */
    public FileInfo startItem(FileAccessPolicy policy, int op, FileInfo file, String dst, FileJob job, PlayerBridge lock) { return execute(policy, op, file, dst, (ArchiveSource) job, lock); }

    /** Same as {@link #removeItem}, for the task the job is. */
    public FileInfo resolveEntry(FileInfo file, FileJob job, int mode) { return removeItem(file, (ArchiveSource) job, mode); }

    /** Same as {@link #renameItem}, for the task the job is. */
    public FileInfo processEntry(FileInfo file, FileJob job) { return renameItem(file, (ArchiveSource) job); }

    /** Same as {@link #execute}: copies or moves one walked child into dst. */
    public FileInfo processEntry(FileAccessPolicy policy, int op, FileInfo file, String dst, ArchiveSource task, PlayerBridge lock) { return execute(policy, op, file, dst, task, lock); }

    /** Same as {@link #filterPending}: the files of the items, folders expanded. */
    public static ArrayList<FileInfo> toList(LinkedHashSet<FileInfo> items) { return filterPending(items); }

    /** Same as {@link #checkNotChildOf}: refuses a target inside the item. */
    public static void applyPath(FileInfo source, String target) throws NotPossibleException { checkNotChildOf(source, target); }

    /** Same as {@link #clearSource}. */
    public static boolean isChanged(int operation, String dst, FileInfo source) { return clearSource(operation, dst, source); }

    /** Same as {@link #clearSource}. */
    public static boolean isCancelled(int operation, String dst, FileInfo source) { return clearSource(operation, dst, source); }

    /** Same as {@link #clearSource}. */
    public static boolean recordEvent(int operation, String dst, FileInfo source) { return clearSource(operation, dst, source); }

    /** Same as {@link #renameFile(FileInfo, ArchiveSource)}, for the task the job is. */
    public static void recordEntry(FileInfo file, FileJob job) throws Exception { renameFile(file, (ArchiveSource) job); }

    /** Same as {@link #logRewriteStart}, for the task the job is. */
    public static void logRewrite(FileJob job) { logRewriteStart((ArchiveSource) job); }

    /** Same as {@link #copyItems}, for the task the job is: a copy, or a move with {@code move}. */
    public void archiveTree(ArchiveOptions target, boolean move, ArrayList files, FileJob job) { copyItems(target, move, files, (ArchiveSource) job); }

    /** Same as {@link #deleteGroups}, for the task the job is. */
    public void checkUsbErrors(HashMap groups, FileJob job) { deleteGroups(groups, (ArchiveSource) job); }

    /** Same as {@link #moveFile(FileInfo, String, ArchiveSource, FileAccessPolicy)}, for the task the job is. */
    public FileInfo bufferCopy(FileInfo file, String dest, FileJob job, FileAccessPolicy policy) { return moveFile(file, dest, (ArchiveSource) job, policy); }

    /** Same as {@link #fastDelete}, for the task the job is. */
    public FileInfo findNode(FileInfo file, FileJob job) { return fastDelete(file, (ArchiveSource) job); }

    /** Same as {@link #advance}, for the task the job is. */
    public void deleteFast(FileJob job) { advance((ArchiveSource) job); }

    /** Same as {@link #extract(FileInfo, String, ArchiveSource)}, for the task the job is. */
    public FileInfo linkItem(FileInfo file, String dest, FileJob job) throws Exception { return extract(file, dest, (ArchiveSource) job); }

    /** Same as {@link #convert(FileInfo, ArchiveSource)}, for the task the job is. */
    public FileInfo moveItem(FileInfo file, FileJob job) throws Exception { return convert(file, (ArchiveSource) job); }

    /** Same as {@link #sign(FileInfo, String, ArchiveSource)}, for the task the job is. */
    public FileInfo copyItem(FileInfo file, String dest, FileJob job) { return sign(file, dest, (ArchiveSource) job); }

    /** Same as {@link #deleteStale}, for the task the job is. */
    public void rescanFiles(ArrayList names, ArchiveOptions target, String path, FileJob job) { deleteStale(names, target, path, (ArchiveSource) job); }

    /** Same as {@link #resolveConflict}. */
    public int resolveRecycleTarget(FileInfo source, String targetPath, ArchiveSource task, PathHolder result) { return resolveConflict(source, targetPath, task, result); }

    /** Same as {@link #resolveConflict}: settles the archive to write onto an existing file. */
    public int buildArchive(FileInfo target, String targetPath, ArchiveSource task, PathHolder result) { return resolveConflict(target, targetPath, task, result); }

    /** Same as {@link #startTask(FileInfo, FileInfo, ArchiveSource)}: asks the user what to do with the existing file. */
    public boolean askOverwrite(FileInfo source, FileInfo existing, ArchiveSource task) { return startTask(source, existing, task); }

    /** Same as {@link #applyInfo}. */
    public void logMessage(String head, String pos, String filename, boolean append) { applyInfo(head, pos, filename, append); }

    /** Same as {@link #trackFailure(IOException)}. */
    public void recordFailure(IOException e) { trackFailure(e); }

    /** Same as {@link #updateStatus(ArchiveSource, boolean)}: the ongoing notification for the task. */
    public void completeTask(ArchiveSource task, boolean force) { updateStatus(task, force); }

    /** Same as {@link OperationQueue#cancelTask(int)}, for the task given. */
    public void cancel(ArchiveSource task) { ((OperationQueue) host).cancelTask(task.id); }

    /** Same as {@link #parseOperation}. */
    public static int fromName(String operation) { return parseOperation(operation); }

    /**
     * Without a bound service no notification asks what to do about a task that ran out of
     * space: the question is put to the user in the app instead, as the notification would.
     */
    public void scheduleFallback(ArchiveSource source) {
        // The request is posted to the main handler as a ThreadRunnable of kind 1 carrying the
        // task id.
        AppContext.getMainHandler().post(new ThreadRunnable((byte) 1, source.id));
    }

    /** Same as {@link #newResultOperation}. */
    public static ArchiveSource newSession() { return newResultOperation(); }

    /** Same as {@link #notifyChanged}: an entry an operation created. */
    public void notifyCreated(FileInfo file) { notifyChanged(file); }

    /** Same as {@link #resume(OperationService, int)}. */
    public void pauseResume(com.fenbemex.services.OperationService service, int taskId) { resume(service, taskId); }

    /** Same as {@link #queueOrShowTasks}. */
    public int createTask(java.util.Set items, int type, DismissCallback dismiss, Command callback, boolean interactive) { return queueOrShowTasks(items, type, dismiss, callback, interactive); }

    /** Same as {@link #submitTask}: the task runs in this process when no service is bound. */
    public void runLocally(ArchiveSource source) { submitTask(source); }

    /** Same as {@link #parseOperation}. */
    public static int taskType(String operation) { return parseOperation(operation); }

    /** Same as {@link #operationName}. */
    public static String toLabel(int operation) { return operationName(operation); }

    /** Same as {@link #countUpTo}: the line the offset lies on, from the ascending line starts. */
    public int lineOf(int offset) { return countUpTo(offset); }

    /** The operation service is bound: the next pending task is started on it. */
    @Override
    public void onConnected() {
        selectNextTask(null);
    }

    /** The operation service is gone: what was kept for it is dropped, as the connection does. */
    @Override
    public void onDisconnected() {
        cache = null;
    }

    /** Same as {@link #checkQueueEmpty}: moves ready calls on once a call has finished. */
    public void promoteCalls() { checkQueueEmpty(); }

    /** An entry left the watched tree: the media index is told it is gone. */
    @Override
    public void onFileRemoved(FileInfo file) {
        notifyRemoved(file);
    }

    /**
     * The captions of a parsed subtitle file (kind 22: engine maps start milliseconds to each
     * Caption) as the cues the player shows. Caption text keeps "<br />" between lines and may
     * hold other markup; the cue gets the lines joined with line breaks and the tags removed.
     */
    public SubtitleData toSubtitleData() {
        // Captions missing a start or end, with no visible text, or ending at or before their
        // start are left out. Example: "Hello<br/> <i>world</i>" becomes "Hello" and "world" on
        // two lines, and blank lines from doubled breaks are dropped.
        SubtitleData data = new SubtitleData();
        for (java.lang.Object value : ((TreeMap) this.engine).values()) {
            Caption caption = (Caption) value;
            if (caption.start == null || caption.end == null) {
                continue;
            }
            java.lang.String text = caption.text == null ? "" : caption.text.replaceAll("(?i)<br\\s*/?>", "\n").replaceAll("<[^>]*>", "");
            StringBuilder lines = new StringBuilder();
            for (java.lang.String line : text.split("\n")) {
                line = line.trim();
                if (line.length() > 0) {
                    if (lines.length() > 0) {
                        lines.append('\n');
                    }
                    lines.append(line);
                }
            }
            if (lines.length() > 0 && caption.end.millis > caption.start.millis) {
                data.add(caption.start.millis, caption.end.millis, lines.toString());
            }
        }
        return data;
    }
}
