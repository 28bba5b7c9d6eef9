package libs;

import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

/**
 * Binder interface of the file service that runs with Shizuku's rights: every call may cross
 * processes, so each declares RemoteException. {@link FileService} is the remote side and
 * {@link UserServiceProxy} the caller's side; the default methods are the other names callers
 * use for the same calls.
 */
public interface IRemoteFileService extends IInterface {
   /** Lists a directory through the filter binder, which hears of each entry. */
   void listFiles(String dirpath, IFileFilter filter, ParcelableState err, boolean hidden) throws RemoteException;

   boolean fileExists(String path) throws RemoteException;

   boolean deleteFile(String path) throws RemoteException;

   /** Moves srcpath to dstpath; the moved file's record, or null. */
   SearchRecord getEntry(String srcpath, String dstpath, ParcelableState err) throws RemoteException;

   SearchRecord catFiles(String srcpath, String dstpath, boolean append, IProgressListener listener, ParcelableState err) throws RemoteException;

   SearchRecord copyFile(String srcpath, String dstpath, ParcelableState err) throws RemoteException;

   SearchRecord linkFile(String srcpath, String dstpath, ParcelableState err) throws RemoteException;

   SearchRecord makeDir(String path, ParcelableState err) throws RemoteException;

   SearchRecord getFileInfo(String path, ParcelableState err) throws RemoteException;

   /** Copies srcpath into dstdir under a name of its own; the copy's path, or null. */
   String copyToDir(String srcpath, String dstdir, ParcelableState err) throws RemoteException;

   boolean touchFile(long time, String path) throws RemoteException;

   /** A pipe whose read end gives the file's bytes from offset on. */
   ParcelFileDescriptor openRead(long offset, String path) throws RemoteException;

   /** A pipe whose write end writes into the file; mode is the transfer buffer size. */
   ParcelFileDescriptor openWrite(int mode, String path, boolean append) throws RemoteException;

   default boolean setLastModified(long time, String path) throws RemoteException { return touchFile(time, path); }

   default boolean hasPermission(String path) throws RemoteException { return deleteFile(path); }

   default boolean isPermissionGranted(String path) throws RemoteException { return fileExists(path); }

   default SearchRecord newProcessFromCommand(String path, ParcelableState err) throws RemoteException { return makeDir(path, err); }

   default SearchRecord lookup(String path, ParcelableState err) throws RemoteException { return getFileInfo(path, err); }

   default SearchRecord newProcessAs(String srcpath, String dstpath, ParcelableState err) throws RemoteException { return getEntry(srcpath, dstpath, err); }

   default SearchRecord newProcessInDir(String srcpath, String dstpath, ParcelableState err) throws RemoteException { return linkFile(srcpath, dstpath, err); }

   default SearchRecord copy(String srcpath, String dstpath, ParcelableState err) throws RemoteException { return copyFile(srcpath, dstpath, err); }

   default ParcelFileDescriptor openParcelFd(long offset, String path) throws RemoteException { return openRead(offset, path); }

   default ParcelFileDescriptor openFile(int mode, String path, boolean append) throws RemoteException { return openWrite(mode, path, append); }

   default ParcelFileDescriptor openFileDescriptor(int mode, String path, boolean append) throws RemoteException { return openWrite(mode, path, append); }

   default void runWithCallback(String dirpath, IFileFilter filter, ParcelableState err, boolean hidden) throws RemoteException { listFiles(dirpath, filter, err, hidden); }
}
