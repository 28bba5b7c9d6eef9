/*
 * Binder client proxy: accept writes a SearchRecord under the filter interface token, calls
 * transaction 1 on the remote binder, rethrows any remote exception and reads a nonzero int as
 * acceptance.
 */
package libs;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class FileFilterProxy implements ListenerBinder {
	public IBinder remote;

	@Override
	public final IBinder asBinder() {
		return this.remote;
	}

	@Override
	public final boolean accept(SearchRecord file) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("moe.shizuku.api.IFileFilter");
			// The leading 1 marks a non-null parcelable before the record.
			data.writeInt(1);
			file.writeToParcel(data, 0);
			this.remote.transact(1, data, reply, 0);
			reply.readException();
			return reply.readInt() != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
