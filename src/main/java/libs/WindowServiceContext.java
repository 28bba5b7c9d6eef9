/*
 * Context wrapper that returns a WindowManagerWrapper tied to owner when the "window" service is
 * requested, and passes every other service name to the wrapped context.
 */
package libs;

import android.content.ContextWrapper;
import android.view.WindowManager;

public final class WindowServiceContext extends ContextWrapper {
    public final AppContextWrapper owner;

    public WindowServiceContext(AppContextWrapper appContextWrapper, android.content.Context context) {
        super(context);
        owner = appContextWrapper;
    }

    @Override
    public final java.lang.Object getSystemService(java.lang.String str) {
        // Each "window" request creates a new wrapper around the base context's manager.
        if (!"window".equals(str)) {
            return super.getSystemService(str);
        }
        WindowManager windowManager = (WindowManager) getBaseContext().getSystemService(str);
        return new WindowManagerWrapper(owner, windowManager);
    }
}
