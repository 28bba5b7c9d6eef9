/*
 * When an Animator reports failure and the Cache owner has not finished, removes the pending edge
 * tied to that Animator from a GraphNode; once none remain, it starts the node's owner and queues
 * it on the Cache's ready list. Start and done events are ignored.
 */
package libs;

public final class SubscriptionListener implements FileOperationListener2 {
    public GraphNode subscription;
    public Cache owner;

    @Override
    public void onFileStarted(Animator animator) {
    }

    @Override
    public void onFileDone(Animator animator) {
    }

    @Override
    public void onFileFailed(Animator animator) {
        GraphNode subscription = this.subscription;
        Cache secondSubKey = owner;

        boolean subTree = secondSubKey.finished;

        if (!subTree) {
            GraphEdge subValue = null;
            for (Object entry : subscription.pending) {
                GraphEdge x = (GraphEdge) entry;
                // Matches by reference to the failed animator, removes this listener from it, and stops at
                // the first match.
                if (x.value.owner == animator) {
                    animator.removeListener(this);
                    subValue = x;
                    break;
                }
            }
            subscription.pending.remove(subValue);

            // The owner starts only after its last pending edge is gone.
            if (subscription.pending.size() == 0) {
                subscription.owner.start();
                secondSubKey.ready.add(subscription.owner);
            }
        }
    }
}
