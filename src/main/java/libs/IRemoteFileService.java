package libs;

import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

/**
 * Binder interface: every call may cross processes, so each declares RemoteException.
 */
public interface IRemoteFileService extends IInterface {
   void list(String path, ListenerBinder listener, ParcelableState state, boolean flag) throws RemoteException;

   boolean exists(String path) throws RemoteException;

   SearchRecord rename(String path, String target, ParcelableState state) throws RemoteException;

   SearchRecord transfer(String source, String target, boolean flag, IProgressListener listener, ParcelableState state) throws RemoteException;

   SearchRecord createFile(String path, String name, ParcelableState state) throws RemoteException;

   SearchRecord createDirectory(String path, String name, ParcelableState state) throws RemoteException;

   SearchRecord getEntry(String path, ParcelableState state) throws RemoteException;

   SearchRecord resolveEntry(String path, ParcelableState state) throws RemoteException;

   boolean delete(String path) throws RemoteException;

   String digest(String path, String algorithm, ParcelableState state) throws RemoteException;

   /**
    * Descriptors are opened and closed by the same id and path pair.
    */
   boolean closeDescriptor(long id, String path) throws RemoteException;

   ParcelFileDescriptor openDescriptor(long id, String path) throws RemoteException;

   ParcelFileDescriptor openFile(int mode, String path, boolean append) throws RemoteException;
}
