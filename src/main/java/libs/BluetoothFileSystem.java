/*
 * Exposes a Bluetooth device as a remote file system, found through a server entry in the app
 * state. File operations decode the URL-encoded path and call connect on its parent directory,
 * which replaces any open session. When list or openStream is called on the main thread, the
 * request goes to a NetTask and the caller waits on its result. The shared session field is
 * replaced by the synchronized connect and cleared by unmount.
 */
package libs;

import android.bluetooth.BluetoothAdapter;

import com.fenbemex.AppImpl;
import com.fenbemex.ProgressListener;

import exceptions.NotExistsException;
import exceptions.NotPossibleException;
import exceptions.UnauthorizedException;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Properties;

public final class BluetoothFileSystem extends NetFileSystem {
   public final java.lang.String _path;
   /**
    * Current client: replaced on each connect and set to null by unmount.
    */
   public BluetoothClient session;

   public BluetoothFileSystem(java.lang.String path) {
      this._path = path;
   }

   @Override
   public final FileInfo rename(FileInfo item, java.lang.String newName) {
      StringUtils2.join(StringUtils2.getParent(UrlParams.decode(item.path)), newName);
      this.connect(item.getParentPath());
      throw null;
   }

   @Override
   public final FileInfo writeStream(StreamFetcher fetcher, long length, java.lang.String path, ProgressListener listener, Properties properties, boolean overwrite) {
      UrlParams.decode(path);
      this.connect(StringUtils2.getParent(path));
      throw null;
   }

   @Override
   public final FileInfo move(FileInfo item, java.lang.String target, ProgressListener listener) {
      UrlParams.decode(item.path);
      UrlParams.decode(target);
      this.connect(item.getParentPath());
      throw null;
   }

   @Override
   public final FileInfo list(java.lang.String path, ItemType type) {
      try {
         // On the main thread the listing goes to a NetTask with operation code 2, and this call
         // blocks on task.result until the task delivers it.
         if (ByteUtils2.isMainThread()) {
            AsyncTaskBase task = new NetTask(this);
            BufferHelper.execute(task, 2, path, type);
            return (FileInfo) task.result.get();
         }
         // When the adapter is switched off, a check-connection toast is shown and null is
         // returned instead of a listing.
         if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            this.connect(StringUtils2.getParent(path));
            throw null;
         }
         Toaster.show(StringRes.check_connection);
         return null;
      } catch (Throwable e) {
         throw rethrow(e);
      }
   }

   @Override
   public final boolean supportsResume(boolean flag) {
      return true;
   }

   /**
    * Synchronized so concurrent callers cannot swap the session at once. The previous client is
    * closed first. A missing server entry ends the call with NotExistsException, and any failure
    * while opening is logged under the BTExplorer tag and rethrown as UnauthorizedException with
    * the error message.
    */
   public final synchronized BluetoothClient connect(java.lang.String path) {
      try {
         BluetoothClient previous = this.session;
         if (previous != null) {
            previous.close();
         }

         ProfileEntry server = AppImpl.appState.getServer(14, this._path);
         if (server == null) {
            throw new NotExistsException();
         }

         try {
            // The field is set before the client is opened, so a later connect can still close
            // this client if opening it fails.
            BluetoothClient client = this.session = new BluetoothClient();
            server.prepare();
            client.open();
            this.session.connect(server.path.getAuthority());
            throw null;
         } catch (Throwable e) {
            java.lang.String message = StringUtils2.errorMessage(e);
            AppLog.errorTagged("BTExplorer", server.path + message);
            throw new UnauthorizedException(message);
         }
      } catch (Throwable e) {
         throw rethrow(e);
      }
   }

   @Override
   public final InputStream openThumbnail(int width, int height, java.lang.String path) {
      return null;
   }

   @Override
   public final boolean supportsAppend(boolean flag) {
      return false;
   }

   @Override
   public final java.lang.String getRemotePath(FileInfo item) {
      return UrlParams.decode(item.path);
   }

   @Override
   public final java.lang.String normalizePath(java.lang.String path) {
      return UrlParams.decode(path);
   }

   @Override
   public final void unmount(boolean force) {
      // Closing is handed to a new thread, so unmount does not wait for it. The field is cleared
      // immediately, so the next connect finds no previous client.
      if (this.session != null) {
         (new InterruptibleThread(new ActionRunnable(this, (byte) 3))).start();
      }

      this.session = null;
   }

   @Override
   public final InputStream openStream(int mode, long offset, FileInfo item) {
      // A zero or negative size yields no stream.
      if (item.size <= 0L) {
         return null;
      }
      UrlParams.decode(item.path);

      try {
         // Off the main thread the connection is made directly. On it, a NetTask with operation
         // code 0 gets the item, offset and mode, and the caller waits for the stream.
         if (!ByteUtils2.isMainThread()) {
            this.connect(item.getParentPath());
            throw null;
         }
         AsyncTaskBase task = new NetTask(this);
         BufferHelper.execute(task, 0, item, offset, mode);
         return (InputStream) task.result.get();
      } catch (Exception e) {
         try {
            BluetoothClient client = this.session;
            // Any failure except NotPossibleException also disconnects the current client. Errors
            // during that cleanup are ignored, so the original error is still logged and null
            // returned.
            if (client != null && !(e instanceof NotPossibleException)) {
               client.disconnect();
               throw null;
            }
         } catch (Exception ignored) {
         }

         AppLog.errorTagged("BTExplorer", StringUtils2.errorMessage(e));
         return null;
      }
   }

   @Override
   public final LinkedHashMap getDefaultOptions() {
      LinkedHashMap options = new LinkedHashMap<>();
      options.put("encoding", "");
      return options;
   }

   @Override
   public final int getBufferSize() {
      // 262144 bytes is 256 KiB per transfer buffer.
      return 262144;
   }

   @Override
   public final FileInfo createFile(java.lang.String path, ProgressListener listener, int type) {
      UrlParams.decode(path);
      this.connect(StringUtils2.getParent(path));
      throw null;
   }

   @Override
   public final boolean deleteFile(FileInfo item, int mode, ProgressListener listener, boolean recursive) {
      UrlParams.decode(item.path);
      this.connect(item.getParentPath());
      throw null;
   }

   // rethrows checked exceptions without declaring them
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
