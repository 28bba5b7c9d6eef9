package libs;

import android.os.Parcel;

/**
 * Builds objects of type T from a parcel, with the class loader to read them with (see
 * {@link ParcelCreatorAdapter}).
 */
public interface ParcelCreatorCallbacks<T> {

    /** The object read from the parcel; a null loader means the default one. */
    T createFromParcel(Parcel source, ClassLoader loader);

    /** A new array of the given size. */
    T[] newArray(int size);
}
