/*
 * Forwards list callbacks to a single target, with a kind byte picking the target's type. Kind 0
 * passes item additions to a ListenerTarget. Any other kind treats the target as a FileGridView,
 * though only kind 1 reacts to scroll-state changes.
 */
package libs;

import com.fenbemex.AppImpl;

public final class ListenerProxy
        extends NestedDispatcher {
    public final byte kind;
    public final java.lang.Object target;

    public ListenerProxy(java.lang.Object obj, byte b) {
        this.kind = b;
        this.target = obj;
    }

    @Override
    public final void onItemAdded(int i) {
        java.lang.Object obj = this.target;
        switch (this.kind) {
            case 0:
                ((ListenerTarget) obj).onEvent();
                break;
            default:
                FileGridView context = (FileGridView) obj;
                // Additions reported during a zoom are dropped, not queued for later.
                if (!context.isZooming()) {
                    context.handleItemAdded(i);
                }
                break;
        }
    }

    @Override
    public void onStateChanged(int i) {
        switch (this.kind) {
            case 1:
                FileGridView context = (FileGridView) this.target;
                GridBase adapter = context.getIAdapter();
                boolean z = false;
                // State 2 marks the adapter as flinging, and when the tracking preference is on,
                // any non-zero state marks it as scrolling.
                if (i == 2) {
                    z = true;
                }
                adapter.flinging = z;
                adapter = context.getIAdapter();
                if (AppImpl.preferences.trackScrollState()) {
                    adapter.scrollInfo.scrolling = i != 0;
                }
                // A fling that starts from the idle state is handled as idle.
                if (context.scrollState != 0 || i != 2) {
                    context.scrollState = i;
                } else {
                    i = 0;
                }
                // For example, a 2 arriving while scrollState is 0 leaves scrollState at 0 and
                // takes the else branch, so the workers are resumed rather than paused.
                if (i == 2) {
                    if (AppImpl.preferences.pauseOnFling()) {
                        AppImpl.workerHolder.worker.paused.set(true);
                        AppImpl.phiHelper.paused.set(true);
                    }
                } else {
                    AppImpl.workerHolder.worker.paused.set(false);
                    AppImpl.phiHelper.paused.set(false);
                }
                context.refreshScrollState();
                break;
        }
    }
}
