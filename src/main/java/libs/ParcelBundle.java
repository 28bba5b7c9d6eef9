package libs;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

/**
 * Saved view state holding one nested parcelable.
 */
public class ParcelBundle extends AbsSavedState {
    public Parcelable payload;

    public ParcelBundle(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
    }

    public ParcelBundle(Parcelable superState) {
        super(superState);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeParcelable(this.payload, flags);
    }
}
