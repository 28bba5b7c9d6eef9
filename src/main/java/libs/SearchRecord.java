/*
 * Parcelable holder of an id, a label, start and end times and three flags.
 */
package libs;

import android.os.Parcel;
import android.os.Parcelable;

public final class SearchRecord implements Parcelable {
    /**
     * Parcels are rebuilt through TypedParcelCreator, so its read order must match writeToParcel.
     */
    public static final Parcelable.Creator<SearchRecord> CREATOR = new TypedParcelCreator((byte) 8);
    public java.lang.String id;
    public boolean selected;
    public long startTime;
    public long endTime;
    public java.lang.String label;
    public boolean archived;
    public boolean pinned;

    public SearchRecord(java.lang.String id, boolean selected, long startTime, long endTime, java.lang.String label, boolean archived, boolean pinned) {
        this.id = id;
        this.selected = selected;
        this.startTime = startTime;
        this.endTime = endTime;
        this.label = label;
        this.archived = archived;
        this.pinned = pinned;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The order is id, selected, start, end, label, archived, pinned, with each boolean
        // written as a byte 1 or 0; reordering breaks reading of existing parcels.
        parcel.writeString(id);
        parcel.writeByte(selected ? (byte) 1 : (byte) 0);
        parcel.writeLong(startTime);
        parcel.writeLong(endTime);
        parcel.writeString(label);
        parcel.writeByte(archived ? (byte) 1 : (byte) 0);
        parcel.writeByte(pinned ? (byte) 1 : (byte) 0);
    }

    public SearchRecord() {
    }
}
