package moe.shizuku.api;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A stand-in for Shizuku's BinderContainer: a parcelable holder of one binder. Only the members
 * the app calls are here.
 */
public class BinderContainer implements Parcelable {
    public IBinder binder;

    @Override
    public int describeContents() {
        return 0;
    }

    /** Writes the binder; the app's creator reads it back with readStrongBinder. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStrongBinder(binder);
    }
}
