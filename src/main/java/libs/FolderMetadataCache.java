/*
 * Finds per-folder size and count data for a FileInfo and copies the matching entry onto it.
 * Lookup goes through three levels: a one-entry memo (cachedFolderId/cachedFolderData), the
 * in-memory folderCache keyed by path hash, then the "folder_data" SQLite table of blobs written
 * by serialize and read by deserialize. When all levels miss and computing is allowed, the data is
 * built from the file's view, stored in the table and cached in memory. cacheLock guards the
 * shared static state, and clearCache resets only the in-memory levels, not the table.
 */
package libs;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.provider.MediaStore;

import com.fenbemex.AppImpl;

import java.io.DataInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public abstract class FolderMetadataCache {
  /**
   * Keys are boxed path hashes from hashString; values map a folder key to its CountTracker.
   */
  public static final HashMap folderCache = new HashMap();
  
  public static int cachedFolderId;
  
  /**
   * Can be null for a looked-up hash, so a miss for that folder is remembered as well as a hit.
   */
  public static Map cachedFolderData;
  
  public static ExecutorService executor;
  
  /**
   * Stays false if registration throws, so the next call tries again.
   */
  public static boolean observerRegistered = false;
  
  public static final HashMap tempCache = new HashMap();
  
  public static final Object cacheLock = new Object();
  
  public static final ActionRunnable5 pendingAction = new ActionRunnable5((byte)17);
  
  public static void clearCache() {
    synchronized (cacheLock) {
      folderCache.clear();
      cachedFolderId = 0;
      cachedFolderData = null;
      return;
    } 
  }
  
  /**
   * Layout is an int entry count, then per entry a UTF key, a long total and two ints for counts.x
   * and counts.y. Any read error, such as a truncated blob, yields null, which callers treat as a
   * miss.
   */
  public static HashMap deserialize(byte[] paramArrayOfbyte) {
    try {
      ByteSource2 byteSource2 = new ByteSource2(paramArrayOfbyte);
      DataInputStream dataInputStream = new DataInputStream(byteSource2);
      int i = dataInputStream.readInt();
      HashMap<Object, Object> hashMap = new HashMap<>(i);
      for (int b = 0; b < i; b++) {
        String str = dataInputStream.readUTF();
        CountTracker countTracker = new CountTracker();
        Point point = countTracker.counts;
        countTracker.total = dataInputStream.readLong();
        point.x = dataInputStream.readInt();
        point.y = dataInputStream.readInt();
        hashMap.put(str, countTracker);
      } 
      return hashMap;
    } catch (Throwable throwable) {
      return null;
    } 
  }
  
  /**
   * Writes the same layout deserialize reads; an empty map or a write failure gives null, so
   * nothing is stored.
   */
  public static byte[] serialize(Map<String, CountTracker> paramMap) {
    if (!paramMap.isEmpty())
      try {
        ByteBuffer2 byteBuffer2 = new ByteBuffer2();
        DataWriter dataWriter = new DataWriter(byteBuffer2);
        dataWriter.pending = null;
        dataWriter.scratch = new byte[8];
        dataWriter.writeInt(paramMap.size());
        for (Map.Entry<String, CountTracker> entry : paramMap.entrySet()) {
          dataWriter.writeUTF((String)entry.getKey());
          dataWriter.writeLong(entry.getValue().total);
          dataWriter.writeInt(entry.getValue().counts.x);
          dataWriter.writeInt(entry.getValue().counts.y);
        } 
        return byteBuffer2.toByteArray();
      } catch (Throwable throwable) {
        return null;
      }  
    return null;
  }
  
  public static void applyFolderMetadata(FileInfo paramFileInfo, MountInfo paramMountInfo, boolean paramBoolean1, boolean paramBoolean2) {
    // paramBoolean1 forces a lookup even when the folder cache preference is off.
    if (!FeatureFlags.isAvailable() || (!AppImpl.preferences.isFolderCacheEnabled() && !paramBoolean1))
      return; 
    if (!observerRegistered && FeatureFlags.isAvailable())
      try {
        AppContext.resolver.registerContentObserver(MediaStore.Files.getContentUri("external"), true, new DelayedUriObserver(AppContext.mainHandler, (byte)1));
        observerRegistered = true;
      } catch (Throwable throwable) {} 
    try {
      // Continues when there is no mount info, when the mount kind is not 0, 1 or 5, or when the
      // path starts with one of the listed prefixes.
      if (paramMountInfo == null || (
        paramMountInfo.kind != 1 && paramMountInfo.kind != 0 && paramMountInfo.kind != 5) || paramFileInfo.path.startsWith("/storage/emulated/999") || paramFileInfo.path.startsWith("/storage/self/primary") || paramFileInfo.path.startsWith("/mnt/user/0/primary"))
        if (paramFileInfo.cacheable && paramFileInfo.directory && (!paramFileInfo.isSpecial() || paramBoolean1)) {
          String str1;
          if (paramFileInfo.isSpecial()) {
            str1 = paramFileInfo.specialPath;
          } else {
            str1 = paramFileInfo.path;
          } 
          String str2 = StringUtils2.normalizePath(str1);
          // This hash identifies the folder at every cache level, so two paths with equal hashes
          // share one entry.
          int i = StringUtils2.hashString(str2);
          Map map1;
          synchronized (cacheLock) {
            if (i == cachedFolderId) {
              map1 = cachedFolderData;
            } else {
              map1 = (Map)folderCache.get(i);
              if (map1 == null) {
                byte[] arrayOfByte = null;
                AppImpl.appState.getClass();
                SQLiteDatabase sQLiteDatabase = UriDatabase.database;
                if (sQLiteDatabase != null) {
                  Cursor cursor = null;
                  try {
                    Cursor cursor1 = sQLiteDatabase.query("folder_data", new String[] { "data" }, "id=?", new String[] { String.valueOf(i) }, null, null, null);
                    cursor = cursor1;
                    if (cursor1.moveToFirst()) {
                      arrayOfByte = cursor1.getBlob(0);
                    } else {
                      arrayOfByte = null;
                    } 
                  } catch (Throwable throwable) {
                    arrayOfByte = null;
                  } finally {
                    // Runs even when the query throws; cursor is then still null.
                    ByteUtils2.closeCursor(cursor);
                  } 
                }
                if (arrayOfByte != null) {
                  map1 = deserialize(arrayOfByte);
                  // A blob that fails to deserialize is not cached, so the row is read again on
                  // the next miss.
                  if (map1 != null)
                    folderCache.put(i, map1); 
                } 
              } 
              cachedFolderId = i;
              cachedFolderData = map1;
            } 
          } 
          // Computing from the view happens only when paramBoolean2 allows it.
          if (map1 == null && paramBoolean2) {
            // Locking the interned path string keeps threads from computing the same folder twice
            // while cacheLock stays free during the slow getFolderData; the recheck below picks up
            // a result another thread already stored.
            synchronized (str2.intern()) {
              Map map3;
              synchronized (cacheLock) {
                if (i == cachedFolderId) {
                  map3 = cachedFolderData;
                } else {
                  map3 = (Map)folderCache.get(i);
                } 
              } 
              if (map3 == null) {
                Map map = paramFileInfo.getView().getFolderData(str2);
                // A null result becomes an empty map that is cached in memory, so the folder is
                // not recomputed, though nothing is written to the table.
                if (map == null)
                  map = new HashMap(0); 
                if (!map.isEmpty()) {
                  byte[] arrayOfByte = serialize(map);
                  if (arrayOfByte != null) {
                    AppImpl.appState.getClass();
                    if (UriDatabase.database != null)
                      try {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("id", Integer.valueOf(i));
                        contentValues.put("data", arrayOfByte);
                        // Conflict mode 5 is SQLiteDatabase.CONFLICT_REPLACE, so an existing row
                        // with this id is overwritten.
                        UriDatabase.database.insertWithOnConflict("folder_data", null, contentValues, 5);
                      } catch (Throwable throwable) {} 
                  } 
                } 
                synchronized (cacheLock) {
                  // The memo is refreshed only if it still points at this folder; another thread
                  // may have moved it meanwhile.
                  if (i == cachedFolderId)
                    cachedFolderData = map; 
                  folderCache.put(i, map);
                  map1 = map;
                } 
              } else {
                map1 = map3;
              } 
            } 
          } 
          if (map1 == null || map1.isEmpty())
            return; 
          // Special entries build their key from the raw path; others use the precomputed
          // folderKey.
          String str3 = paramFileInfo.isSpecial() ? StringUtils2.buildContextKey(str1, false, false) : paramFileInfo.folderKey;
          CountTracker countTracker = (CountTracker)map1.get(str3);
          if (countTracker != null) {
            paramFileInfo.totalBytes = countTracker.total;
            // Assigns the cached Point itself, so changing counts on the FileInfo also changes the
            // cached entry.
            paramFileInfo.counts = countTracker.counts;
            if (paramFileInfo.isSpecial()) {
              long l = paramFileInfo.totalBytes;
              // i no longer holds the folder hash from here on; it carries counts.x.
              i = paramFileInfo.counts.x;
              SdStorage.updateSpecialEntry(l, paramFileInfo.specialPath, i);
            } 
          } 
        }  
    } catch (Throwable throwable) {}
  }
}
