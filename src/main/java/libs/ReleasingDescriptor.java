/*
 * Wraps a ParcelFileDescriptor so that closing it notifies a Dispatcher and, when
 * FeatureFlags.isEnabled is true, releases the resource. Close does this only once and ignores
 * errors from closing the descriptor itself. getStatSize returns the size given at construction.
 */
package libs;

import android.os.ParcelFileDescriptor;

public final class ReleasingDescriptor extends ParcelFileDescriptor {
    public boolean closed;
    public final Dispatcher tracker;
    public final long statSize;
    public final java.lang.Object resource;

    public ReleasingDescriptor(ParcelFileDescriptor descriptor, Releasable3 s, long statSize, Dispatcher tracker) {
        super(descriptor);
        this.statSize = statSize;
        this.resource = s;
        this.tracker = tracker;
    }

    @Override
    public void close() {
        if (this.closed) {
            return;
        }
        // Set before the callbacks run, so a close that re-enters from one of them returns at
        // once.
        this.closed = true;
        this.tracker.onDescriptorClosed();
        if (FeatureFlags.isEnabled() && this.resource != null && (this.resource instanceof Releasable3)) {
            ((Releasable3) this.resource).onRelease();
        }
        try {
            super.close();
        } catch (Throwable e) {
            // Failures while closing the underlying descriptor are ignored.
        }
    }

    @Override
    public long getStatSize() {
        return this.statSize;
    }
}
