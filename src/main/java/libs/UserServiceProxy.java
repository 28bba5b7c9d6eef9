/*
 * A client-side binder proxy. Each interface call is turned into a request Parcel, sent over the
 * stored binder with a fixed transaction code, and the result is read back from the reply Parcel.
 * Each transaction method writes the same interface token first, then its arguments in a fixed
 * order. It then calls transact synchronously and uses readException to rethrow any remote failure
 * before reading results. Methods that take a ParcelableState treat it as an out parameter: after
 * the result, the reply holds an int flag, and only a nonzero flag makes the state fill itself in
 * place. The binder field must be assigned before any call other than asBinder.
 */
package libs;

import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

/** Client-side binder proxy that marshals calls to the remote user service. */
public final class UserServiceProxy implements IRemoteFileService {
    /**
     * This is the remote endpoint for every transaction. It is set from outside the class, and
     * asBinder returns it as is.
     */
    public IBinder binder;

    @Override
    public boolean deleteFile(String permission) throws RemoteException {
        // Both parcels come from the platform pool. The finally block recycles them even when
        // transact or readException throws, so they are never leaked or reused while in use.
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
            // The token goes first so the receiving side can check the interface descriptor before
            // it reads any arguments.
            _data.writeInterfaceToken("moe.shizuku.api.IUserService");
            _data.writeString(permission);
            // Code 7 must match the remote dispatcher's code for this operation. Flag 0 makes the
            // call block until the reply arrives.
            binder.transact(7, _data, _reply, 0);
            // This must run before any result is read, so that an exception written by the remote
            // side is rethrown here instead of being read as data.
            _reply.readException();
            // The boolean travels as an int, so any nonzero value reads as true.
            _result = (0 != _reply.readInt());
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    @Override
    public SearchRecord getEntry(String requestId, String command, ParcelableState state) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        SearchRecord _result;
        try {
            _data.writeInterfaceToken("moe.shizuku.api.IUserService");
            _data.writeString(requestId);
            _data.writeString(command);
            binder.transact(8, _data, _reply, 0);
            _reply.readException();
            // The reply is read strictly in the order it was written: first the possibly null
            // SearchRecord, then the state flag.
            _result = RequestBody.readNullable(_reply, SearchRecord.CREATOR);
            // A zero flag leaves the caller's state object untouched.
            if ((0 != _reply.readInt())) {
                state.readFromParcel(_reply);
            }
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    @Override
    public SearchRecord getFileInfo(String cmd, ParcelableState state) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        SearchRecord _result;
        try {
            _data.writeInterfaceToken("moe.shizuku.api.IUserService");
            _data.writeString(cmd);
            // Code 5. Only the command string is sent, and state is filled purely from the reply.
            binder.transact(5, _data, _reply, 0);
            _reply.readException();
            _result = RequestBody.readNullable(_reply, SearchRecord.CREATOR);
            if ((0 != _reply.readInt())) {
                state.readFromParcel(_reply);
            }
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    @Override
    public String copyToDir(String key, String path, ParcelableState state) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        String _result;
        try {
            _data.writeInterfaceToken("moe.shizuku.api.IUserService");
            _data.writeString(key);
            _data.writeString(path);
            binder.transact(9, _data, _reply, 0);
            _reply.readException();
            // This reply carries a plain string result in place of a SearchRecord, still followed
            // by the state flag.
            _result = _reply.readString();
            if ((0 != _reply.readInt())) {
                state.readFromParcel(_reply);
            }
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    @Override
    public boolean fileExists(String path) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
            _data.writeInterfaceToken("moe.shizuku.api.IUserService");
            _data.writeString(path);
            binder.transact(6, _data, _reply, 0);
            _reply.readException();
            _result = (0 != _reply.readInt());
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    @Override
    public SearchRecord copyFile(String token, String command, ParcelableState state) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        SearchRecord _result;
        try {
            _data.writeInterfaceToken("moe.shizuku.api.IUserService");
            _data.writeString(token);
            _data.writeString(command);
            binder.transact(10, _data, _reply, 0);
            _reply.readException();
            _result = RequestBody.readNullable(_reply, SearchRecord.CREATOR);
            if ((0 != _reply.readInt())) {
                state.readFromParcel(_reply);
            }
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    @Override
    public ParcelFileDescriptor openWrite(int mode, String path, boolean writeAccess) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        ParcelFileDescriptor _result;
        try {
            _data.writeInterfaceToken("moe.shizuku.api.IUserService");
            // The wire order differs from the parameter order: path, then writeAccess as 1 or 0,
            // then mode. For example, openWrite(3, "/x", true) writes the token, "/x", 1, 3.
            _data.writeString(path);
            _data.writeInt(writeAccess ? 1 : 0);
            _data.writeInt(mode);
            // Code 14. The reply has no state flag, only the possibly null descriptor.
            binder.transact(14, _data, _reply, 0);
            _reply.readException();
            _result = RequestBody.readNullable(_reply, ParcelFileDescriptor.CREATOR);
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    @Override
    public ParcelFileDescriptor openRead(long len, String path) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        ParcelFileDescriptor _result;
        try {
            _data.writeInterfaceToken("moe.shizuku.api.IUserService");
            // Path goes before the long len, the reverse of the parameter order, under code 13.
            _data.writeString(path);
            _data.writeLong(len);
            binder.transact(13, _data, _reply, 0);
            _reply.readException();
            _result = RequestBody.readNullable(_reply, ParcelFileDescriptor.CREATOR);
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    @Override
    public SearchRecord makeDir(String filter, ParcelableState state) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        SearchRecord _result;
        try {
            _data.writeInterfaceToken("moe.shizuku.api.IUserService");
            _data.writeString(filter);
            // Code 4, with the same reply layout as getFileInfo: a record, then the optional
            // state.
            binder.transact(4, _data, _reply, 0);
            _reply.readException();
            _result = RequestBody.readNullable(_reply, SearchRecord.CREATOR);
            if ((0 != _reply.readInt())) {
                state.readFromParcel(_reply);
            }
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    @Override
    public boolean touchFile(long id, String user) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
            _data.writeInterfaceToken("moe.shizuku.api.IUserService");
            // The user string is written first, then a constant int 0, then the long id. The
            // receiver must read these three values in exactly this order.
            _data.writeString(user);
            _data.writeInt(0);
            _data.writeLong(id);
            // Code 16. The reply carries only the boolean result as an int.
            binder.transact(16, _data, _reply, 0);
            _reply.readException();
            _result = (0 != _reply.readInt());
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    @Override
    public void listFiles(String id, IFileFilter sender, ParcelableState state, boolean onlyOnce) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("moe.shizuku.api.IUserService");
            _data.writeString(id);
            // The sender is passed as a binder object so the remote side can call back into it.
            _data.writeStrongInterface(sender);
            // The onlyOnce flag follows the listener binder; the reply may then fill state.
            _data.writeInt(onlyOnce ? 1 : 0);
            binder.transact(15, _data, _reply, 0);
            _reply.readException();
            if ((0 != _reply.readInt())) {
                state.readFromParcel(_reply);
            }
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public SearchRecord catFiles(String key, String value, boolean enabled, IProgressListener listener, ParcelableState state) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        SearchRecord _result;
        try {
            _data.writeInterfaceToken("moe.shizuku.api.IUserService");
            // The request layout is key, value, enabled flag, listener binder, sent under code 17.
            _data.writeString(key);
            _data.writeString(value);
            // The enabled flag precedes the listener binder in the request layout.
            _data.writeInt(enabled ? 1 : 0);
            _data.writeStrongInterface(listener);
            binder.transact(17, _data, _reply, 0);
            _reply.readException();
            // Reading the record before the flag matches the reply layout used by the other
            // record-returning calls.
            _result = RequestBody.readNullable(_reply, SearchRecord.CREATOR);
            if ((0 != _reply.readInt())) {
                state.readFromParcel(_reply);
            }
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    @Override
    public SearchRecord linkFile(String userId, String path, ParcelableState state) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        SearchRecord _result;
        try {
            _data.writeInterfaceToken("moe.shizuku.api.IUserService");
            _data.writeString(userId);
            _data.writeString(path);
            // Code 18. The request carries the userId and path strings, and the reply is read the
            // same way as in makeDir.
            binder.transact(18, _data, _reply, 0);
            _reply.readException();
            _result = RequestBody.readNullable(_reply, SearchRecord.CREATOR);
            if ((0 != _reply.readInt())) {
                state.readFromParcel(_reply);
            }
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }
}
