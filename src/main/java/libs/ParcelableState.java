package libs;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The outcome of a call to the remote file service: whether it succeeded and, if not, the error
 * message. The service fills it and writes it back after the call's result.
 */
public final class ParcelableState implements Parcelable {
    public static final Parcelable.Creator<ParcelableState> CREATOR = new Parcelable.Creator<ParcelableState>() {
        @Override
        public ParcelableState createFromParcel(Parcel in) {
            ParcelableState state = new ParcelableState();
            state.readFromParcel(in);
            return state;
        }

        @Override
        public ParcelableState[] newArray(int size) {
            return new ParcelableState[size];
        }
    };

    public boolean success;
    public String message;

    /** Reads the state that {@link #writeToParcel} wrote. */
    public void readFromParcel(Parcel in) {
        success = in.readInt() != 0;
        message = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(success ? 1 : 0);
        out.writeString(message);
    }
}
