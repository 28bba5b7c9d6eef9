/*
 * Serves the IFileFilter interface as a Binder, so a remote process can send SearchRecords for
 * filtering. onTransact unparcels each record and hands it to accept. accept builds the full path
 * from name and the record id, applies the item type's name filter and full match, and stores a
 * matching FileInfo in the shared result reference. Cancellation of the given thread and any error
 * both make accept answer true.
 */
package libs;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.lang.String;
import java.util.concurrent.atomic.AtomicReference;

public final class FileFilterBinder extends Binder implements ListenerBinder {
    public final Thread thread;
    public final String name;
    public final ItemType itemType;
    public final MountInfo mount;
    public final AtomicReference result;
    
    public FileFilterBinder(Thread thread, String name, ItemType typeFilter, MountInfo mount, AtomicReference result) {
        this.thread = thread;
        this.name = name;
        this.itemType = typeFilter;
        this.mount = mount;
        this.result = result;
        attachInterface(this, "moe.shizuku.api.IFileFilter");
    }
    
    @Override
    public final IBinder asBinder() {
        return this;
    }
    
    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Only codes in the user transaction range, 1 to 0x00FFFFFF, have to carry the interface
        // token; other codes go straight to Binder.
        if (code >= 1 && code <= 16777215) {
            data.enforceInterface("moe.shizuku.api.IFileFilter");
        }
        switch (code) {
            case 1: {
                // A leading int says whether a parcelled SearchRecord follows; 0 means null is
                // passed.
                boolean _result = this.accept(data.readInt() != 0 ? (SearchRecord) SearchRecord.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
    
    @Override
    public final synchronized boolean accept(SearchRecord file) {
        // Once the thread counts as cancelled, records are answered true without being checked or
        // stored.
        if (CancelChecks.isCancelled(thread)) {
            return true;
        }
        else {
            String currentFullPath = StringUtils2.joinPath(this.name, file.id);
            try {
                // The cheap name filter rejects first, before any FileInfo is built.
                if (this.itemType.hasNameFilter() && !this.itemType.matchesName(currentFullPath, file.selected)) {
                    return false;
                }
                FileInfo fileInfo = ShizukuClient.createResult(file, currentFullPath);
                fileInfo.storageRoot = mount != null ? mount.path : null;
                boolean match = this.itemType.matches(fileInfo);
                // result keeps only the latest match; an earlier one is overwritten.
                if (match) this.result.set(fileInfo);
                return match;
            } catch (Throwable e) {
                // A failure also answers true rather than a rejection; only failures that are not
                // cancellations are logged.
                if (CancelChecks.isCancellation(e)) {
                    return true;
                }
                AppLog.errorFormat("SHIZUKU", "accept", StringUtils2.describe(e));
                return true;
            }
        }
    }
}
