package libs;

import java.util.concurrent.Future;

/**
 * Base of the app's futures: a {@link Future} whose subclasses decide how it completes.
 */
public abstract class FutureAdapter implements Future<Object> {
}
