package libs;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Two ints and a flag that travel in a parcel.
 */
public final class IntPair2 implements Parcelable {
    public static final Parcelable.Creator<IntPair2> CREATOR = new TypedParcelCreator((byte) 5);

    public int first;
    public int second;
    public boolean flag;

    @Override
    public int describeContents() {
        return 0;
    }

    /** Writes both ints and the flag as 1 or 0, the order TypedParcelCreator reads. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(first);
        dest.writeInt(second);
        dest.writeInt(flag ? 1 : 0);
    }
}
