/*
 * The static helper reads a view holder's binding adapter position, and discards it, only when the
 * holder is not invalid and flag bit 4 is clear.
 */
package libs;

public abstract
    class FlushHelper {

    public ProviderHolder delegate;

    public static void flushIfNeeded(final ViewHolder
        viewHolder) {

        final int flags = viewHolder.mFlags;
        if ((!viewHolder.isInvalid()) &&
             ((flags & 4) == 0)) {
            viewHolder.getBindingAdapterPosition();
        }
    }
}
