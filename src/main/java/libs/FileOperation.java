package libs;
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

// One class backs several small helpers; kind tells which one an instance is.
public final class FileOperation implements Archive$OpenListener, IArchiveOpenCallback, IArchiveOpenVolumeCallback, ICryptoGetTextPassword, ServiceListener, FileTreeListener, ResultCallback, Authenticator, PartsCallback, ProgressListener3 {
   public static final ColorRangeFilter DEFAULT_KIND = new ColorRangeFilter((byte)1);
   public final byte kind;
   public Object cache;
   public Object host;
   public Object context;
   public Object engine;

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
            this.context = "";
            this.host = new Hashtable<>();
            new Hashtable<>();
            this.engine = new TreeMap<>();
            // cache starts as the header of the non-fatal error report.
            this.cache = "List of non fatal errors produced during parsing:\n\n";
            return;
         default:
            this.cache = new Object();
            PriorityComparator cmp = new PriorityComparator((byte)4);
            // Both queues share one comparator instance, so they order elements the same way.
            this.host = new PriorityQueue<>(ChunkHeader2.INITIAL_CAPACITY, cmp);
            this.context = new PriorityQueue<>(ChunkHeader2.INITIAL_CAPACITY, cmp);
            this.engine = new ArrayList<Object>();
            return;
      }
   }

   public FileOperation(byte readOrder, boolean isClassic) {
      this.kind = readOrder;
   }

   public FileOperation(Context context) {
      this.kind = 11;
      this.context = context;
      this.host = new PdfiumEngine(context);
   }

   /**
    * getResourceBagText is looked up by reflection on the AssetManager class and made accessible.
    * The constructor throws NoSuchMethodException where that method is absent.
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

   public FileOperation(Object ahoCorasick, Object sink, Object list, Object dateFormat, byte operation) {
      this.kind = operation;
      this.cache = ahoCorasick;
      this.context = sink;
      this.host = list;
      this.engine = dateFormat;
   }

   public FileOperation(String text, String separator) {
      this.kind = 18;
      this.host = new OffsetTable((byte)0);
      this.engine = new OffsetTable((byte)0);
      this.cache = new OffsetTable((byte)0);
      // Any missing skin color falls back to "#000000". The array order is keyword, comment,
      // string, symbol, attr, attr value.
      int darkKeyword = SkinManager.getColorValue("SYNTAX_KEYWORD", "#000000");
      int darkComment = SkinManager.getColorValue("SYNTAX_COMMENT", "#000000");
      int darkString = SkinManager.getColorValue("SYNTAX_STRING", "#000000");
      int darkSymbol = SkinManager.getColorValue("SYNTAX_SYMBOL", "#000000");
      int darkAttr = SkinManager.getColorValue("SYNTAX_ATTR", "#000000");
      int darkAttrValue = SkinManager.getColorValue("SYNTAX_ATTR_VALUE", "#000000");
      SyntaxHighlighter highlightEngine = new SyntaxHighlighter(text, separator, new int[]{darkKeyword, darkComment, darkString, darkSymbol, darkAttr, darkAttrValue});
      this.context = highlightEngine;
   }

   public FileOperation(ArrayList<PartInfo> list, ArrayList list2) {
      this.kind = 0;
      this.context = list;
      this.engine = new SparseBooleanArray();
      this.host = new SelectionState();
      PartInfo part = null;
      int size = list.size();
      // Only a strictly larger size replaces the current part, so on ties the first part wins. An
      // empty list leaves cache null.
      int maxSize = Integer.MIN_VALUE;

      // Keep the part with the largest size
      for(int i = 0; i < size; ++i) {
         PartInfo currentPart = (PartInfo)((ArrayList)this.context).get(i);
         int value = currentPart.size;
         if (value > maxSize) {
            maxSize = value;
            part = currentPart;
         }
      }

      this.cache = part;
   }

   public FileOperation(MixDocumentsProvider provider, CachedCursor folder, String parentUri, String uriId, Uri resolvedUri) {
      this.kind = 8;
      this.context = folder;
      this.host = parentUri;
      this.engine = uriId;
      this.cache = resolvedUri;
   }

   public FileOperation(CryptoSource entry, Object monitorBox) {
      this.kind = 2;
      this.cache = new HashMap<>();
      this.context = entry;
      this.host = monitorBox;
   }

   public FileOperation(Session2 session, InFlightCall call, Asn1Tag tag, Monitor monitor, FileTransfer fileTransfer) {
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

   /**
    * Four objects are taken from the pool, one per field, in this order.
    */
   public FileOperation(ObjectPool pool) {
      this.kind = 3;
      this.context = pool.acquire();
      this.host = pool.acquire();
      this.engine = pool.acquire();
      this.cache = pool.acquire();
   }

   public FileOperation(FileInfoDialog op, TextView messageView, TextView progressView) {
      this.kind = 10;
      this.cache = op;
      this.host = messageView;
      this.engine = progressView;
      // The thread that builds the helper is kept so it can be told apart from other threads
      // later.
      this.context = Thread.currentThread();
   }

   /**
    * The buffer wraps the given array without copying and reads it little-endian.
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
    * A conflictMode of zero or less leaves the mode out of the line, and a failure leaves out
    * "DONE".
    */
   public static void logOperationDone(int operationId, ArchiveSource ctx, int conflictMode, boolean isSuccess) {
      AppLog.infoTagged("OPERATION", StringHelper.prefixInt("#", operationId, " ")
              .append(operationName(ctx.operationType))
              .append(" ")
              .append(conflictMode <= 0 ? "" : conflictModeName(conflictMode).concat(" "))
              .append(isSuccess ? "DONE" : "").append(" ────────\t ").toString());
   }

   /**
    * Codes must stay in step with operationName. Any unknown name maps to 0, which operationName
    * prints as "NONE". Locale.ROOT keeps upper-casing independent of the device language.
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
    * Delete, rename, restore and rewrite (3, 4, 10, 12) are the only operations reported as not
    * repeatable.
    */
   public static boolean isRepeatable(int operation) {
      if (operation != 3 && operation != 4 && operation != 10 && operation != 12) {
         return true;
      }

      return false;
   }

   public static void logRewriteStart(ArchiveSource ctx) {
      // The shared counter is incremented so every logged operation gets its own number.
      AppLog.infoTagged("OPERATION", "#" + ctx.operationCounter.addAndGet(1) + " Rewrite files");
   }

   /**
    * If deleting gocryptfs.conf fails or throws, the ".lnk" variant is tried. The first error is
    * logged only when that second delete also throws, and it is empty when the first delete merely
    * returned false.
    */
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
      if (file.trashInfo != null) {
         if (ctx.operationType == 4) {
            throw new NotPossibleException("Cannot rename trashed file.");
         }
         ArchiveOptions option = file.getOptions();
         FileInfo dst = FileInfo.create(file.getTargetPath(), "", option, true);
         file.getOptions().makeEntry(dst, 0, null, false);
         // renameGroups is shared by the operation, so both the lookup and the insert happen under
         // its lock.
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
    * A name is excluded only outside the editor, with a non-empty filter and a non-empty kind. The
    * filter is matched against the lower-cased kind, so its entries must be lower case to match.
    */
   public static boolean isNameExcluded(ArchiveSource option, String kind, boolean editor) {
      if (!editor && option.nameFilter != null && option.nameFilter.size() > 0 && !StringUtils2.isEmpty(kind) && !option.nameFilter.contains(kind.toLowerCase(Locale.ROOT))) {
         return true;
      }

      return false;
   }

   public static ArchiveSource newResultOperation() {
      FileOperation op = new FileOperation((byte)12);
      ArchiveSource ctx = new ArchiveSource(op, 14);
      ctx.prepare();
      return ctx;
   }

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
    * A null targets skips the check. It throws when the target lies inside the source path or, for
    * a link, inside the link's target.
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

   public static boolean clearSource(int operation, String dst, FileInfo source) {
      boolean dstEmpty = StringUtils2.isEmpty(dst);
      boolean moved = false;
      try {
         // Delete removes the stored state for the path even when dst is empty. Every other
         // operation needs a destination.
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

      // Only delete, rename and move drop the source id from the stored id map. This step is
      // skipped when the first block threw, because that path returns early.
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
    * Codes must stay in step with conflictModeName and localizedConflictMode. Unknown text maps to
    * 0.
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
    * Depth-first pre-order: each node is written as {size, path, child count} before its children.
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
    * Skipped items are counted in counts.y, all others in counts.x.
    */
   public static void incrementCounter(ArchiveSource ctx, boolean skipped) {
      if (skipped) {
         ctx.counts.y++;
         return;
      }
      ctx.counts.x++;
   }

   public void restoreBackup(FileInfo backup, ArchiveSource ctx) throws Exception {
      int opId = ctx.operationCounter.addAndGet(1);
      AppLog.infoTagged("OPERATION", "#" + opId + " Restore " + backup);
      try {
         String path = backup.path;
         setProgressPaths(ctx, path, path);
         // The temp folder is named after System.nanoTime(), so each restore gets a fresh folder.
         // Leftovers under that name are removed first.
         File tempDir = AppDirs.tempFile(String.valueOf(System.nanoTime()));
         if (tempDir.exists()) {
            FileHelper.deleteRecursive(tempDir, false);
         }
         int state = FileHelper.state;
         tempDir.mkdirs();
         if (!ArchiveExtractor.extract(backup.path, tempDir.getPath(), null, null, false, false)) {
            logOperationDone(opId, ctx, -1, false);
            return;
         }
         HashSet files = new HashSet<>();
         ArrayList apks = new ArrayList<>();
         ArchiveExtractor.walk(tempDir.getPath(), new PathCollector(files, apks, (byte)7));
         FileInfo apk;
         // An entry collected into apks is preferred. Otherwise any collected file is used; with
         // neither, the restore ends below for lack of a package name.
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
         boolean rooted = RootShell.getInstance().isAvailable();
         if (rooted) {
            // Wipe the existing app data before installing
            PackageInfo info = PackageHelper.getPackageInfo(129, packageName);
            if (info != null) {
               ApplicationInfo applicationInfo = info.applicationInfo;
               if (applicationInfo != null && applicationInfo.dataDir != null) {
                  RootShell.getInstance().clearDir(info.applicationInfo.dataDir, true, false);
                  try {
                     Thread.sleep(200L);
                  } catch (Throwable e) {}
               }
            }
         }
         AtomicBoolean installOk = new AtomicBoolean(true);
         int installed;
         try {
            HashSet toInstall = new HashSet<>();
            if (PackageHelper.installFromArchive) {
               toInstall.add(backup);
            } else {
               toInstall.add(apk);
            }
            // The package being restored is never reinstalled over this app itself; that case
            // counts as installed. The callback can still clear installOk and turn any result into
            // a failure.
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
         Context packageContext = PackageHelper.getPackageContext(packageName, false);
         if (rooted) {
            PackageInfo info = PackageHelper.getPackageInfo(129, packageName);
            if (info != null) {
               ApplicationInfo applicationInfo = info.applicationInfo;
               if (applicationInfo != null && applicationInfo.dataDir != null) {
                  File dataDir = new File(info.applicationInfo.dataDir);
                  int uid = info.applicationInfo.uid;
                  // Private data is copied back only with root, using the uid of the freshly
                  // installed package. Without root, only the ext and obb trees below are
                  // restored.
                  ArchiveExtractor.walk(StringUtils2.joinPath(tempDir.getPath(), packageName), new DataRestorer(this, dataDir, uid, (byte)1));
               }
            }
         }
         // The ext and obb restores each have their own try, so a failure in one is logged and the
         // other still runs.
         try {
            File extDir = AppDirs.externalFilesDir(packageContext);
            if (extDir != null) {
               File extParent = new File(StringUtils2.parentPath(extDir.getPath()));
               File extTarget = new File(extParent.getPath());
               ArchiveExtractor.walk(StringUtils2.joinPath(tempDir.getPath(), "ext"), new DirRestorer(this, extTarget, (byte)0));
               notifyChanged(FileHelper.toFileInfo(extParent));
            }
         } catch (Throwable e) {
            AppLog.errorFormat("OPERATION", "EXT", StringUtils2.toMessage(e));
         }
         try {
            File obbDir = AppDirs.obbDir(packageContext);
            File obbParent = new File(StringUtils2.parentPath(obbDir.getPath()));
            ArchiveExtractor.walk(StringUtils2.joinPath(tempDir.getPath(), "obb"), new DirRestorer(this, obbParent, (byte)1));
            notifyChanged(FileHelper.toFileInfo(obbParent));
         } catch (Throwable e) {
            AppLog.errorFormat("OPERATION", "OBB", StringUtils2.toMessage(e));
         }
         incrementCounter(ctx, false);
         logOperationDone(opId, ctx, -1, true);
      } finally {
         addProgress(1L, ctx, false);
      }
   }

   /**
    * Removal is checked under the lock. A call that is not in flight is a programming error, so it
    * is not ignored.
    */
   public void onCallFinished(InFlightCall call) {
      CertificateDeque calls = (CertificateDeque) cache;
      synchronized (this) {
         if (!calls.remove(call)) {
            throw new AssertionError("Call wasn't in-flight!");
         }
      }
      // Promotion runs after the lock is released.
      promoteCalls();
   }
}
