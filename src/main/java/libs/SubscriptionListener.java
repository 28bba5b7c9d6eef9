package libs;

public final class SubscriptionListener implements FileOperationListener2 {
    public GraphNode subscription;
    public Cache owner;

    @Override
    public void onFileStarted(f3 animator) {
    }

    @Override
    public void onFileDone(f3 animator) {
    }

    /**
     * Only failures move the subscription forward. Started and done events do nothing.
     */
    @Override
    public void onFileFailed(f3 animator) {
        GraphNode subscription = this.subscription;
        Cache secondSubKey = owner;

        boolean subTree = secondSubKey.finished;

        // Does nothing once the owner is finished.
        if (!subTree) {
            ValueHolder4 subValue = null;
            for (Object entry : subscription.pending) {
                ValueHolder4 x = (ValueHolder4) entry;
                // Matches by reference to the failed animator, calls e(this) on it, and stops at
                // the first match.
                if (x.value.animator == animator) {
                    animator.e(this);
                    subValue = x;
                    break;
                }
            }
            subscription.pending.remove(subValue);

            // When the last pending entry is gone, the owner is launched and queued in ready.
            if (subscription.pending.size() == 0) {
                subscription.owner.launch();
                secondSubKey.ready.add(subscription.owner);
            }
        }
    }
}
