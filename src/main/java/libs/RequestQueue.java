package libs;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * The thumbnail requests waiting for a worker, oldest first; safe to use from any thread.
 */
public final class RequestQueue extends LinkedBlockingDeque<Object> {
}
