/*
 * Puts grouped nodes back into the cache when the animation ends, but only if it never started.
 * The nodes come from the items list, and the cache is the one passed in. Once onFileStarted has
 * run, later onFileDone calls do nothing, because started is never set back to false.
 */
package libs;

import java.util.ArrayList;

public final class ActionBatch extends AbstractCallbackAdapter
{
    public boolean started;
    public final ArrayList items;
    public final Cache cache;

    public ActionBatch(final Cache cache, final ArrayList items) {
        this.cache = cache;
        this.items = items;
        this.started = false;
    }

    @Override
    public final void onFileDone(final Animator source) {
        if (!this.started) {
            final ArrayList items = this.items;
            // The size is read once before the loop, so items added during the loop are not
            // visited. Each node's owner is reset before it is added to the cache's nodes.
            for (int size = items.size(), i = 0; i < size; ++i) {
                final GraphNode node = (GraphNode)items.get(i);
                node.owner.reset();
                this.cache.nodes.add(node.owner);
            }
        }
    }

    @Override
    public final void onFileStarted(final Animator source) {
        this.started = true;
    }
}
