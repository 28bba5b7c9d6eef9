/*
 * Adapts a callbacks object to Parcelable.Creator by delegating both creator methods to it.
 */
package libs;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Wraps a {@link ParcelCreatorCallbacks} into a {@link Parcelable.Creator}.
 */
public final class ParcelCreatorAdapter<T> implements Parcelable.Creator<T> {
    public final ParcelCreatorCallbacks<T> creator;

    public ParcelCreatorAdapter(ParcelCreatorCallbacks<T> creator) {
        this.creator = creator;
    }

    @Override
    public T createFromParcel(Parcel source) {
        // Delegates with null as the second argument, so the callbacks receive only the parcel.
        return creator.createFromParcel(source, null);
    }

    @SuppressWarnings("unchecked")
    @Override
    public T[] newArray(int size) {
        // The unchecked cast relies on the callbacks returning an array of the element type.
        return (T[]) creator.newArray(size);
    }

}
