/*
 * Parcelable holding a name and a list of strings. writeToParcel writes the name first and the
 * list second, so CREATOR must read them back in that order.
 */
package libs;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class StringListParcel implements Parcelable {
    public static final Parcelable.Creator<StringListParcel> CREATOR = new TypedParcelCreator((byte) 4);
    public java.lang.String name;
    public ArrayList values;

    public StringListParcel(java.lang.String name, ArrayList values) {
        this.name = name;
        this.values = values;
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        // Zero means the contents hold no file descriptors.
        return 0;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.name);
        parcel.writeStringList(this.values);
    }
    public StringListParcel() {
    }
}
