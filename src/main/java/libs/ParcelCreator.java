package libs;

import android.os.Parcel;

/**
 * Creates saved-state objects from a parcel, with the class loader for their nested parcelables.
 */
public interface ParcelCreator {

    java.lang.Object createFromParcel(Parcel parcel, ClassLoader classLoader);

    java.lang.Object[] newArray(int size);
}
