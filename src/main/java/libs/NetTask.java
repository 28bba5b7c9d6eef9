/*
 * Runs one NetFileSystem operation off the main thread. The operation code in args[0] chooses it,
 * and the remaining args are cast by position for that operation. Any Throwable is logged under
 * the NET_TASK tag and turned into a null result. A caller therefore sees null for a failure, for
 * an unknown code, and for any operation that itself returns null.
 */
package libs;

import com.fenbemex.ProgressListener;

import java.util.Properties;

public final class NetTask extends AsyncTaskBase {
   public final NetFileSystem netApi;

   public NetTask(NetFileSystem netApi) {
      this.netApi = netApi;
   }

   @Override
   public final java.lang.Object doInBackground(java.lang.Object... args) {
      try {
         NetFileSystem api = this.netApi;
         // args[0] must be a boxed Integer. Any other type throws ClassCastException, which the
         // catch below turns into null.
         switch ((int)args[0]) {
            case 0:
               // Positions do not follow call order: the FileInfo is args[1], the long is args[2]
               // and the int is args[3].
               return api.getThumbnail((int)args[3], (long)args[2], (FileInfo)args[1]);
            case 1:
               return api.getItem((java.lang.String)args[1]);
            case 2:
               return api.listItems((java.lang.String)args[1], (ItemType)args[2]);
            case 3:
               return api.delete((java.lang.String)args[1], (boolean)args[2]);
            case 4:
               // For codes 4 to 6 the int comes from args[2] and the path from args[1].
               return api.createFolder((int)args[2], (java.lang.String)args[1], (boolean)args[3]);
            case 5:
               return api.createFile((int)args[2], (java.lang.String)args[1], (boolean)args[3]);
            case 6:
               return api.openItem((int)args[2], (java.lang.String)args[1], (boolean)args[3]);
            case 7:
               return api.transfer((java.lang.String)args[1], (java.lang.String)args[2], (boolean)args[3]);
            case 8:
               return api.openInputStream((FileInfo)args[1], (long)args[2], (boolean)args[3], (boolean)args[4]);
            case 9:
               return api.download((java.lang.String)args[1], (ProgressListener)args[2], (int)args[3]);
            case 10:
               // An SMB write hands a StreamSource, which its file system writes itself.
               if (args[1] instanceof StreamSource) {
                  return api.write((StreamSource)args[1], (long)args[2], (java.lang.String)args[3], (ProgressListener)args[4], (Properties)args[5], (boolean)args[6]);
               }
               UploadSource source = (UploadSource)args[1];
               long length = (long)args[2];
               java.lang.String path = (java.lang.String)args[3];
               ProgressListener listener = (ProgressListener)args[4];
               Properties prop = (Properties)args[5];
               boolean decrypted = (boolean)args[6];
               // When the file system has a store, the upload goes through it with the file name,
               // an id resolved from that name, and the cleaned parent path. The length and
               // Properties are not passed on that path.
               if (api.getStore() != null) {
                  java.lang.String name = StringUtils2.fileName(path);
                  java.lang.String parent = StringUtils2.cleanPath(UrlParams.parentOf(path), false, false);
                  java.lang.String id = api.resolveId(name);
                  return api.getStore().upload(name, id, parent, source, decrypted, listener);
               }
               return api.upload(source, length, path, listener, prop, decrypted);
            case 11:
               return api.rename((java.lang.String)args[1], (java.lang.String)args[2]);
            default:
               return null;
         }
      } catch (Throwable e) {
         AppLog.errorFormat("NetExplorer", "NET_TASK", StringUtils2.describe(e));
         return null;
      }
   }
}
