package libs;

import com.fenbemex.providers.FileProvider;

import java.util.concurrent.CompletableFuture;

/**
 * A FileProvider request run away from the binder thread that received it, on the task pool;
 * the caller waits on future for its result (see FileProvider.invokeAndWait).
 */
public final class RemoteCall extends AsyncTaskBase {
    public final CompletableFuture<Object> future = new CompletableFuture<>();

    /** Runs the request params and completes future with its result or failure. */
    @Override
    public java.lang.Object doInBackground(java.lang.Object... params) {
        try {
            future.complete(FileProvider.dispatchRemote(params));
        } catch (Throwable e) {
            future.completeExceptionally(e);
        }
        return null;
    }
}
