package libs;

import java.util.concurrent.Future;

/**
 * A Future that passes its calls on to another computation.
 */
public abstract class FutureBase implements Future {
}
