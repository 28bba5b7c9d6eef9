/*
 * Wraps a context so that each getApplicationContext call returns a new WindowServiceContext
 * pairing this wrapper with the base's application context.
 */
package libs;

import android.content.Context;
import android.content.ContextWrapper;

public final class AppContextWrapper extends ContextWrapper {
    public TaggedFunction delegate;

    @Override
    public final Context getApplicationContext() {
        return new WindowServiceContext(this, getBaseContext().getApplicationContext());
    }

    public AppContextWrapper(Context base) {
        super(base);
    }
}
