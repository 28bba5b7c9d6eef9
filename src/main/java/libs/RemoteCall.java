package libs;

import com.fenbemex.providers.FileProvider;

import java.util.concurrent.CompletableFuture;

/**
 * A FileProvider request run away from the binder thread that received it; the caller waits on
 * future for its result (see FileProvider.invokeAndWait).
 */
public final class RemoteCall implements Action3 {
    public final CompletableFuture<Object> future = new CompletableFuture<>();

    /** Runs the request args and completes future with its result or failure. */
    @Override
    public final boolean execute(Object... args) {
        try {
            future.complete(FileProvider.dispatchRemote(args));
        } catch (Throwable e) {
            future.completeExceptionally(e);
        }
        return true;
    }
}
