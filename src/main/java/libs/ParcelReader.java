package libs;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A list of entries read back from a parcel.
 */
public final class ParcelReader implements Parcelable {
    public static final Parcelable.Creator<ParcelReader> CREATOR = new TypedParcelCreator((byte) 6);

    public final ArrayList entries = new ArrayList();

    public ParcelReader() {
    }

    /** Reads the entry list written by writeToParcel. */
    public ParcelReader(Parcel parcel) {
        parcel.readList(entries, ParcelReader.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(entries);
    }
}
