/*
 * Removes entries for deleted files and folders on a background thread: from the app database,
 * from a local files cache when that is enabled, and from the platform media store. The
 * constructor queues the first path and starts the thread. Later enqueue calls add to two lists
 * guarded by one lock. Each pass of run drains both lists, deletes the files, then the folders,
 * then rescans every parent folder it touched. It waits three seconds between passes and ends once
 * both lists are empty. Before deleting, it waits while the operation queue still has busy tasks.
 */
package libs;

import android.net.Uri;

import com.fenbemex.AppImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public final class MediaRemover extends InterruptibleThread {
  
  /**
   * Stays null when neither feature flag holds; deleteMediaRows then skips the media store.
   */
  public static final Uri mediaUri;
  static {     
    String[] columns = MediaHelper.BASIC_PROJECTION;
    if (FeatureFlags.hasFilesUri()) { 
      mediaUri = Uri.parse("content://media/" + "EXTERNAL".toLowerCase(Locale.ROOT) + "/file");
    } else if (FeatureFlags.hasOtherFilesUri()) {
      mediaUri = Uri.parse("content://media/" + "EXTERNAL".toLowerCase(Locale.ROOT)+"/otherfile/media");
    } else {
      mediaUri = null;
    }
  }

  public final ArrayList<String> removeFiles = new ArrayList<>();
  public final ArrayList<String> removeFolders = new ArrayList<>();

  /**
   * Cleared by interrupt and whenever run exits.
   */
  public volatile boolean running = true;

  /**
   * The path is queued before start, so the first pass always sees it.
   */
  public MediaRemover(String path, boolean isFolder) {
    enqueue(path, isFolder);
    start();
  }

  // Waits while queued operations are still running; returns true if it had to wait
  public static boolean isBusy() {
    // When tasks exist, it sleeps 3 s and then calls itself again while TaskState.busy is set or
    // any queued source has state 2 or 4. It returns true only if it looped, and false at once
    // when the queue is empty.
    if (((OperationQueue) AppImpl.muHandler.host).getTaskCount() > 0) {
      try {
        Thread.sleep(3000L);
      } catch (Throwable th) {
      }
      if (TaskState.busy) {
        isBusy();
        return true;
      }
      for (ArchiveSource source : (List<ArchiveSource>) ((OperationQueue) AppImpl.muHandler.host).queue) {
        int state = source.state;
        if (state != 2 && state != 4) {
          continue;
        }
        isBusy();
        return true;
      }
    }
    return false;
  }

  public static void deleteFromDatabase(String path) {
    try {
      // The root path is never removed from the database.
      if (!"/".equals(path)) {
        AppImpl.database.removeEntries(-1, path);
      }
    } catch (Throwable th) {
      AppLog.errorFormat("STORE_REMOVE", "CLEAN_DB", StringUtils2.stackTrace(th));
    }
  }

  /**
   * Returns only the count of rows removed from the media store. It gives 0 when the store is
   * skipped or the delete throws.
   */
  public static int deleteMediaRows(String selection, String[] selectionArgs) {
    if (AppImpl.preferences.isMediaCacheEnabled()) {
      DbHelper.delete("files", selection, selectionArgs);
    }

    if (FeatureFlags.hasFilesUri() && mediaUri != null) {
      try {
        return AppContext.resolver.delete(mediaUri, selection, selectionArgs);
      } catch (Throwable th) {
        AppLog.errorFormat("STORE_REMOVE", "D", StringUtils2.stackTrace(th));
      }
    }
    return 0;
  }

  public static int deleteFiles(HashSet<String> affectedPaths, ArrayList<String> files) {
    int totalCount = 0;
    try {
      int total = files.size();
      StringBuilder sb = new StringBuilder();
      ArrayList<String> args = new ArrayList<>();
      int index = 1;
      // Each removable file adds one OR'd "_data=?" term and one argument to the current batch.
      for (String file : files) {
        // Deleting a .nomedia file takes its parent off the nomedia set.
        if (file.endsWith("/.nomedia")) {
          synchronized (MediaHelper.nomediaPaths) {
            if (MediaHelper.nomediaPaths.size() > 0) {
              MediaHelper.nomediaPaths.remove(StringUtils2.parentPath(file));
            }
          }
        }

        // After waiting, it starts the whole list again from its first file and returns the new
        // call's count instead of this call's.
        if (isBusy()) {
          return deleteFiles(affectedPaths, files);
        }

        // A kept file is skipped, but it still advances index and its parent is still recorded.
        if (!PathFilter.shouldKeep(file)) {
          deleteFromDatabase(file);

          if (sb.length() > 0) {
            sb.append(" OR ");
          }
          sb.append("_data=?");
          args.add(file);
        }

        // Flush in batches of 200 and after the last file
        if (index >= total || args.size() >= 200) {
          // Example: 450 removable files give three queries, with 200, 200 and 50 arguments. A
          // batch in which every file was kept sends no query.
          if (sb.length() > 0) {
            totalCount += deleteMediaRows(sb.toString(), args.toArray(new String[0]));
          }
          args = new ArrayList<>();
          sb = new StringBuilder();
        }

        index++;
        affectedPaths.add(StringUtils2.parentPath(file));
      }
    } catch (Throwable th) {
      AppLog.errorFormat("STORE_REMOVE", "D", StringUtils2.stackTrace(th));
    }
    return totalCount;
  }

  public static void deleteFolders(HashSet<String> affectedPaths, ArrayList<String> folders) {
    for (String folder : folders) {
      if (!PathFilter.shouldKeep(folder)) {
        deleteFromDatabase(folder);

        try {
          // Matches the folder row itself plus every row beneath it at any depth; GLOB is
          // case-sensitive, and the folder's own '[', '*' and '?' are bracketed to match as such.
          deleteMediaRows("_data=? OR _data GLOB ?", new String[]{folder, folder.replaceAll("[\\[*?]", "[$0]") + "/*"});
        } catch (Throwable ignored) {
          // No-op
        }
      }
      // The parent is recorded even for a kept folder, so it is still rescanned.
      affectedPaths.add(StringUtils2.parentPath(folder));
    }
  }

  public final void enqueue(String path, boolean isFolder) {
    AppLog.debugTagged("STORE_REMOVE", "Remove media " + path);
    // The removeFiles lock guards both lists, and run takes the same lock.
    synchronized (removeFiles) {
      if (isFolder) {
        removeFolders.add(path);
      } else {
        removeFiles.add(path);
      }
    }
  }

  @Override
  public final void interrupt() {
    // Sets the flag before the thread interrupt, so a reader of running sees the stop no later
    // than the interrupt.
    running = false;
    super.interrupt();
  }

  @Override
  public final void run() {
    try {
      while (!isInterrupted()) {
        final HashSet<String> affectedPaths = new HashSet<>();
        try {
          ArrayList<String> filesCopy;
          ArrayList<String> foldersCopy;
          synchronized (removeFiles) {
            // A pass that starts with both lists empty ends the thread. A path queued after that
            // is not handled here.
            if (removeFiles.isEmpty() && removeFolders.isEmpty()) {
              break;
            }
            // The lists are copied and cleared inside the lock, so enqueue can keep adding while
            // the slow deletes run without it.
            filesCopy = new ArrayList<>(removeFiles);
            removeFiles.clear();
            foldersCopy = new ArrayList<>(removeFolders);
            removeFolders.clear();
          }

          isBusy();
          deleteFiles(affectedPaths, filesCopy);
          isBusy();
          deleteFolders(affectedPaths, foldersCopy);

        } catch (Throwable th) {
          AppLog.errorFormat("STORE_REMOVE", "FAILED", StringUtils2.stackTrace(th));
        } finally {
          // This runs in finally, so the touched parents are rescanned even when a delete throws.
          for (String path : affectedPaths) {
            MediaHelper.addMediaInternal(FileUtils2.fromPath(path), false, false, false);
          }
          affectedPaths.clear();
        }

        try {
          // The pause lets more paths gather before the next pass. An interrupt during the sleep
          // ends the loop.
          Thread.sleep(3000);
        } catch (Throwable ignored) {
          break;
        }
      }
    } finally {
      // On any exit, including an exception, the thread is marked stopped and interrupted.
      running = false;
      interrupt();
    }
    AppLog.debugTagged("STORE_REMOVE", "Removing media finished.");
  }
}
