package libs;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A future whose result is that of {@link #source} as {@link #mapper} turns it.
 */
public final class MappedFuture implements Future<Object> {

    public Future<?> source;
    public FutureTransform mapper;

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return this.source.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        return this.source.isCancelled();
    }

    @Override
    public boolean isDone() {
        return this.source.isDone();
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        return this.mapper.apply(this.source.get());
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return this.mapper.apply(this.source.get(timeout, unit));
    }
}
