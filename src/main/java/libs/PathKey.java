/*
 * Names an item by a string key plus two UriPart values and gives it the string form
 * key:primary#secondary. That string is built once and cached. compareTo orders instances by it.
 * writeToParcel writes the int 2 and then the three parts, in that order, and anything reading the
 * parcel must follow the same order.
 */
package libs;

import android.os.Parcel;

public final class PathKey extends AbstractUri
{
    public final java.lang.String key;
    public final UriPart primary;
    public final UriPart secondary;
    // Cached result of toString(), UNSET until first computed
    public volatile java.lang.String cachedString;

    public PathKey(final java.lang.String string, final UriPart primary, final UriPart secondary) {
        // Starting at the UNSET sentinel makes the first toString call build the string.
        this.cachedString = AbstractUri.UNSET;
        this.key = string;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * The detail is the secondary part's text, even when toString leaves that part out.
     */
    @Override
    public final java.lang.String getDetail() {
        return this.secondary.getTextValue();
    }

    /**
     * For this type, summary, description, extra and label are always null, order is -1, and
     * selected is false.
     */
    @Override
    public final java.lang.String getSummary() {
        return null;
    }

    @Override
    public final java.lang.String getName() {
        return this.key;
    }

    @Override
    public final int compareTo(final Object o) {
        // Ordering follows the string form. A non-AbstractUri argument throws ClassCastException.
        return this.toString().compareTo(((AbstractUri)o).toString());
    }

    @Override
    public final java.lang.String getDescription() {
        return null;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final java.lang.String getExtra() {
        return null;
    }

    @Override
    public final java.lang.String getLabel() {
        return null;
    }

    @Override
    public final int getOrder() {
        return -1;
    }

    @Override
    public final boolean isSelected() {
        return false;
    }

    @Override
    public final java.lang.String toString() {
        // The check compares references against the sentinel. Concurrent first calls may each
        // build the string, and the volatile field makes the stored value visible to other
        // threads.
        if (this.cachedString != AbstractUri.UNSET) {
            return this.cachedString;
        }
        final StringBuilder sb = new StringBuilder();
        sb.append(this.key);
        sb.append(':');
        sb.append(this.primary.getTextValue());
        // Example: key "a", primary "x", secondary "y" gives "a:x#y". A EmptyUriPart secondary is
        // left out, giving "a:x".
        if (!(this.secondary instanceof EmptyUriPart)) {
            sb.append('#');
            sb.append(this.secondary.getTextValue());
        }
        this.cachedString = sb.toString();
        return this.cachedString;
    }

    @Override
    public final void writeToParcel(final Parcel parcel, final int n) {
        // The int 2 goes first, ahead of the key and the two parts.
        parcel.writeInt(2);
        parcel.writeString(this.key);
        this.primary.writeTo(parcel);
        this.secondary.writeTo(parcel);
    }
}
