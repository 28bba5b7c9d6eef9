/*
 * WindowManager that forwards every call to a base manager and guards only addView: a
 * BadTokenException is logged and, when owner.delegate is set, also reported through AppLog, while
 * any other Throwable is logged instead of propagating. The other methods pass straight through,
 * so their exceptions reach the caller.
 */
package libs;

import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public final class WindowManagerWrapper implements WindowManager {
    public final AppContextWrapper owner;
    public final WindowManager delegate;

    public WindowManagerWrapper(AppContextWrapper owner, WindowManager base) {
        this.owner = owner;
        this.delegate = base;
    }

    @Override
    public final void addView(View view, ViewGroup.LayoutParams params) {
        try {
            Log.d("WindowManagerWrapper", "WindowManager's addView(view, params) has been hooked.");
            this.delegate.addView(view, params);
        } catch (WindowManager.BadTokenException e) {
            Log.i("WindowManagerWrapper", e.getMessage());
            if (this.owner.delegate != null) {
                AppLog.errorTagged("TOAST", "Bad Token!");
            }
        } catch (Throwable t) {
            // Because Throwable is caught, even errors from the base manager end here and the
            // caller cannot tell from this call that addView failed.
            Log.e("WindowManagerWrapper", "[addView]", t);
        }
    }

    @Override
    public final Display getDefaultDisplay() {
        return this.delegate.getDefaultDisplay();
    }

    @Override
    public final void removeView(View view) {
        this.delegate.removeView(view);
    }

    @Override
    public final void removeViewImmediate(View view) {
        this.delegate.removeViewImmediate(view);
    }

    @Override
    public final void updateViewLayout(View view, ViewGroup.LayoutParams params) {
        this.delegate.updateViewLayout(view, params);
    }

    @Override
    public final void requestAppKeyboardShortcuts(WindowManager.KeyboardShortcutsReceiver receiver, int deviceId) {
        this.delegate.requestAppKeyboardShortcuts(receiver, deviceId);
    }

    @Override
    public final android.graphics.Region getCurrentImeTouchRegion() {
        return this.delegate.getCurrentImeTouchRegion();
    }
}
