/*
 * Wraps a background callable and, when it finishes, hands its result to the owning task unless
 * the owner's cancelled flag is set.
 */
package libs;

import android.util.Log;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TaskFuture extends FutureTask {

    public final AsyncTaskBase owner;

    public TaskFuture(AsyncTaskBase binding, AsyncTaskCallable call) {
        super(call);
        owner = binding;
    }

    @Override
    public final void done() {
        AsyncTaskBase binding = this.owner;
        AtomicBoolean flag = binding.cancelled;
        try {
            Object result = get();

            if (!flag.get()) {
                binding.postResult(result);
            }
        } catch (InterruptedException e) {
            Log.w("AsyncTask", e);
        } catch (ExecutionException e) {
            // A failure inside the callable is logged with its cause and posts nothing.
            Preconditions.logError("An error occurred while executing doInBackground()", e.getCause());
        } catch (CancellationException e) {
            // Cancellation posts null rather than a result, again only while the cancelled flag is
            // clear.
            if (!flag.get()) {
                binding.postResult(null);
            }
        }
    }
}
