package libs;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Saved view state holding a kind code and one nested parcelable.
 */
public class ParcelRecord extends View.BaseSavedState {
    public int kind;
    public Parcelable payload;
    public ClassLoader loader;

    public ParcelRecord(Parcel parcel) {
        super(parcel);
    }

    public ParcelRecord(Parcelable superState) {
        super(superState);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(this.kind);
        out.writeParcelable(this.payload, flags);
    }
}
