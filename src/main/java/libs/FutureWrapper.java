/*
 * Adapts a Future so that both get methods pass the result through a ValueConverter, while cancel,
 * isCancelled and isDone go straight to the wrapped future. Both public fields must be set before
 * any call.
 */
package libs;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class FutureWrapper extends FutureBase{
  public Future future;
  public ValueConverter converter;
  @Override
 public final boolean cancel(boolean mayInterruptIfRunning)
  {
    return future.cancel(mayInterruptIfRunning);
  }
  @Override
 public final java.lang.Object get() throws InterruptedException, ExecutionException {
    // If the wrapped get throws, the exception propagates before conversion, so the converter only
    // ever sees completed results.
    return converter.convert(future.get());
  }
  @Override
 public final java.lang.Object get(long val,
  TimeUnit o) throws InterruptedException, ExecutionException, TimeoutException {
    return converter.convert(future.get(val, o));
  }
  @Override
 public final boolean isCancelled() {
    return future.isCancelled();
  }
  @Override
 public final boolean isDone() {
    return future.isDone();
  }
}
