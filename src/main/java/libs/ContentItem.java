/*
 * Holds a parcelable content record whose identity is a lazily cached hash of its category and
 * first tag. Equals and compareTo both compare that hash, so records sharing a category and first
 * tag count as equal.
 */
package libs;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class ContentItem implements Parcelable, Comparable {

	public String source;

	public String title;

	public String category;

	public ArrayList tags;

	public String itemId;

	public float rating;

	public int hash;

	public static final Parcelable.Creator<ContentItem> CREATOR = new TypedParcelCreator((byte) 3);

	public final void computeHash() {
		// Throws if tags is empty; a null category or tag still hashes as the text "null".
		hash = StringUtils.hashString(category + "-" + tags.get(0));
	}

	public int compareTo(Object p_another) {
		ContentItem item = (ContentItem) p_another;
		return hashCode() < item.hashCode() ? -1 : (hashCode() == item.hashCode() ? 0 : 1);
	}

	public int describeContents() {
		return 0;
	}

	public boolean equals(Object p_o) {
		return p_o != null && p_o instanceof ContentItem && p_o.hashCode() == hashCode();
	}

	public int hashCode() {
		// A hash that really computes to 0 is recomputed on every call.
		if (hash == 0) {
			computeHash();
		}
		return hash;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// This field order is the parcel layout.
		dest.writeString(itemId);
		dest.writeFloat(rating);
		dest.writeString(category);
		dest.writeString(source);
		dest.writeString(title);
		dest.writeTypedList(tags);
	}
}
