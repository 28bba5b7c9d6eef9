/*
 * Lists an SMB directory through repeated query-directory requests, parsing each response natively
 * into six-slot records and building one row per entry. queryDirectory stops at the first row the
 * caller's filter accepts and stores it in results[0]. It also stops on either end status, a parse
 * failure or an entry that throws. Scratch arrays are kept per query index in the shared parse
 * cache and reused across calls.
 */
package libs;

import com.fenbemex.libs.MixBox;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SmbDirectory extends AbstractFileHandle implements Iterable{
   @Override
   public Iterator iterator(){
      return new CursorIterator(this);
   }

   public final void queryDirectory(DirectoryListing query, int fileIndex){
      EnumSet flagsSet = EnumSet.of(QueryFlag.SMB2_RESTART_SCANS);

      while(true){
         QueryDirectoryRequest queryrequest = new QueryDirectoryRequest(((FileSession)session).share, ((FileSession)session).treeId, ((FileSession)session).sessionId, fileId, fileIndex, flagsSet, ((FileSession)session).maxTransactSize);
         QueryDirectoryResponse queryresponse = (QueryDirectoryResponse) ((FileSession)session).sendAndAwait(queryrequest, "Query directory", fileId, SmbTreeConnection.SEEK_START, ((FileSession)session).transactTimeout);
         long l = ((MessageFields) queryresponse.request).status;
         // Either of these two status values ends the listing with no row stored.
         if(l == 2147483654L || l == 3221225487L){
            return;
         }

         byte[] byteData = queryresponse.data;
         SmbClient smbClient = query.client;
         Thread thread = query.thread;
         ParseBuffers parseBuffers = query.cache;
         int i = query.index;
         String s = query.parentPath;
         FileSession fileSession = query.fileSession;
         int[] ints = query.hops;
         String s1 = query.linkTarget;
         RowFilter rowFilterCallback = query.callback;
         Object[][] rows = query.results;
         smbClient.getClass();
         // When the thread is cancelled, the response is not parsed, but the loop still requests
         // further batches until an end status arrives.
         if(!CancelChecks.isCancelled(thread)){
            ArrayList longCache = parseBuffers.longCache;
            ArrayList byteCache = parseBuffers.byteCache;
            long[] longs = null;
            byte[] bytes = null;
            if(longCache.size() > i){
               longs = (long[])longCache.get(i);
            }

            if(byteCache.size() > i){
               bytes = (byte[])byteCache.get(i);
            }

            // Scratch buffers grow but never shrink. The long array holds at least as many slots
            // as the response has bytes, and the byte array twice that. A new array replaces the
            // cached one at the same index or is appended.
            if(longs == null || longs.length < byteData.length){
               longs = new long[byteData.length];
               if(longCache.size() > i){
                  longCache.set(i, longs);
               }else{
                  longCache.add(longs);
               }
            }

            if(bytes == null || bytes.length < byteData.length * 2){
               bytes = new byte[byteData.length * 2];
               if(byteCache.size() > i){
                  byteCache.set(i, bytes);
               }else{
                  byteCache.add(bytes);
               }
            }

            int j;
            try{
               // Returns the entry count; a parse failure is logged and ends the query.
               j = MixBox.smbParseDir(byteData, smbClient.mode, longs, bytes);
            }catch(Throwable throwable){
               AppLog.errorFormat("SmbClient", "PARSE", StringUtils2.toStackString(throwable));
               return;
            }

            AtomicBoolean dir = new AtomicBoolean();
            AtomicBoolean symlink = new AtomicBoolean();
            // each parsed entry takes six slots: attributes, size, time, name offset, name length, file id
            for(int k = 0; k < j; ++k){
               int idx = k * 6;
               try{
                  long attr = longs[idx];
                  long fileSize = longs[idx + 1];
                  long fileTime = longs[idx + 2];
                  int fileNameOfs = (int)longs[idx + 3];
                  int fileNameLen = (int)longs[idx + 4];
                  long fileId = longs[idx + 5];
                  String fileName = new String(bytes, fileNameOfs, fileNameLen, Charsets3.UTF_16LE);
                  // Empty names and the . and .. entries are skipped.
                  if(!fileName.isEmpty() && !".".equals(fileName) && !"..".equals(fileName)){
                     boolean system = EnumLookup.hasAttribute(attr, FileAttributeFlag.FILE_ATTRIBUTE_SYSTEM);
                     // System entries are dropped unless DFS is enabled on the client.
                     if(system && !smbClient.dfsEnabled){
                        continue;
                     }

                     boolean d = EnumLookup.hasAttribute(attr, FileAttributeFlag.FILE_ATTRIBUTE_DIRECTORY);
                     // With a null parent, the name alone is the path; otherwise parent and name
                     // are joined with a backslash, so docs and a.txt give docs\a.txt.
                     String fullPath = ((s == null)?"":(s + "\\")) + fileName;
                     dir.set(d);
                     symlink.set(false);
                     // The two AtomicBooleans carry the directory and symlink flags in and out, so
                     // resolveSymlink may change whether the entry counts as a directory.
                     String metadataPath = smbClient.resolveSymlink(fileSession, fullPath, attr, fileTime, dir, symlink, fileId, ints, s1);
                     d = dir.get();
                     boolean readOnly = EnumLookup.hasAttribute(attr, FileAttributeFlag.FILE_ATTRIBUTE_READONLY);
                     boolean hidden = EnumLookup.hasAttribute(attr, FileAttributeFlag.FILE_ATTRIBUTE_HIDDEN);
                     boolean isSymlink = symlink.get();
                     Object[] fileRow = new Object[]{d, fileName, fileTime, fileSize, readOnly, hidden, system, metadataPath, false, isSymlink};
                     // The first accepted row wins: it is stored and the whole query returns.
                     // Rejected rows move on to the next entry.
                     if(rowFilterCallback.accept(fileRow)){
                        rows[0] = fileRow;
                        return;
                     }
                     continue;
                  }
               }catch(Exception exception){
                  // Any error while reading one entry ends the whole query silently.
                  return;
               }
            }
         }

         // From the second request on, no flags are sent, so the server continues the scan instead
         // of restarting it.
         flagsSet = EnumSet.noneOf(QueryFlag.class);
      }
   }

   @Override
   public String toString(){
      String fileName = this.request.getFileName();
      return "Directory{fileId=" + this.fileId + ", fileName=\'" + fileName + '\'' + '}';
   }

   public SmbDirectory(ClientHandle clientHandle, OpenRequest openrequest, SmbTreeConnection file){
      super(clientHandle, openrequest, file);
   }
}
