/*
 * Shows a message as a toast for the given activity whenever it is run.
 */
package libs;

import android.app.Activity;

public final class ToastRunnable implements Runnable
{
    public final Activity activity;
    public final java.lang.String message;
    public final byte kind;

    public ToastRunnable(Activity a, java.lang.String msg, byte t)
    {
        this.kind = t;
        this.activity = a;
        this.message = msg;
    }

    @Override
    public final void run()
    {
        // Every kind, 0 to 2 or any other value, makes the same Toaster.show call with 0 and
        // false, so kind does not change the result.
        switch (kind)
        {
            case 0:
                Toaster.show(activity, message, 0, false);
                break;
            case 1:
                Toaster.show(activity, message, 0, false);
                break;
            case 2:
                Toaster.show(activity, message, 0, false);
                break;
            default:
                Toaster.show(activity, message, 0, false);
                break;
        }
    }
}
