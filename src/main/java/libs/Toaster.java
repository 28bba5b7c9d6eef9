package libs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Shows short messages as toasts. Only one toast is kept at a time: the last one shown can be
 * cancelled with {@link #cancel()}, and every call may come from any thread (the toast itself is
 * always made on the main thread). A message is either a string resource id or any object, whose
 * text is shown.
 */
public final class Toaster {
    /** The main thread's handler, where toasts are made and cancelled. */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The toast shown last, or null. */
    private static Toast current;

    private Toaster() {
    }

    /**
     * Shows a message.
     *
     * @param context  the context to show it from; the application's when null
     * @param message  the text (any object, shown through its string form); nothing is shown when
     *                 it is null or empty
     * @param duration {@link Toast#LENGTH_SHORT} (0) or {@link Toast#LENGTH_LONG} (1)
     * @param centered true to show it in the middle of the screen rather than at the bottom
     */
    public static void show(Context context, Object message, int duration, boolean centered) {
        if (message == null) {
            return;
        }
        final String text = String.valueOf(message);
        if (text.length() == 0) {
            return;
        }
        final Context ctx = context != null ? context : AppContext.context;
        if (ctx == null) {
            return;
        }
        final int length = duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    Toast toast = Toast.makeText(ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx, text, length);
                    if (centered) {
                        toast.setGravity(Gravity.CENTER, 0, 0);
                    }
                    synchronized (Toaster.class) {
                        current = toast;
                    }
                    toast.show();
                } catch (Throwable e) {
                    AppLog.errorTagged("TOAST", String.valueOf(e));
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    /** Shows the string resource {@code resId}; see {@link #show(Context, Object, int, boolean)}. */
    public static void show(Context context, int resId, int duration, boolean centered) {
        show(context, (Object) ResHelper.getString(resId), duration, centered);
    }

    /** Shows the string resource {@code resId} briefly from the application's context. */
    public static void show(int resId) {
        show(null, resId, Toast.LENGTH_SHORT, false);
    }

    /** Shows {@code message} briefly from the application's context. */
    public static void show(Object message) {
        show(null, message, Toast.LENGTH_SHORT, false);
    }

    /** Shows "failed" briefly. */
    public static void showFailure() {
        show(StringResourceIds.failed);
    }

    /** Hides the toast shown last, if it is still up. */
    public static void cancel() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Toast toast;
                synchronized (Toaster.class) {
                    toast = current;
                    current = null;
                }
                if (toast != null) {
                    toast.cancel();
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    public static void showMessage(Context context, Object message, int duration, boolean centered) { show(context, message, duration, centered); }
    public static void showMessage(Context context, int resId, int duration, boolean centered) { show(context, resId, duration, centered); }
    public static void showMessage(int resId) { show(resId); }
    public static void showMessage(Object message) { show(message); }
    public static void showMessageFull(Context context, Object message, int duration, boolean centered) { show(context, message, duration, centered); }
    public static void showMessageFull(Context context, int resId, int duration, boolean centered) { show(context, resId, duration, centered); }
    public static void showMessageRes(int resId) { show(resId); }
    public static void showToast(Context context, Object message, int duration, boolean centered) { show(context, message, duration, centered); }
    public static void showToast(Context context, int resId, int duration, boolean centered) { show(context, resId, duration, centered); }
    public static void showToast(int resId) { show(resId); }
    public static void showToast(Object message) { show(message); }
    public static void showToastRes(Context context, int resId, int duration, boolean centered) { show(context, resId, duration, centered); }
    public static void showToastShort(int resId) { show(resId); }
    public static void showRes(Context context, int resId, int duration, boolean centered) { show(context, resId, duration, centered); }
    public static void showRes(int resId) { show(resId); }
    public static void showResId(int resId) { show(resId); }
    public static void showShort(int resId) { show(resId); }
    public static void showShort(Object message) { show(message); }
    public static void showText(Context context, Object message, int duration, boolean centered) { show(context, message, duration, centered); }
    public static void showText(Context context, int resId, int duration, boolean centered) { show(context, resId, duration, centered); }
    public static void showText(int resId) { show(resId); }
    public static void showText(Object message) { show(message); }
    public static void showError(int resId) { show(resId); }
    public static void showError(Object message) { show(message); }
    public static void toast(int resId) { show(resId); }
    public static void toast(Object message) { show(message); }
    public static void cancelAll() { cancel(); }
    public static void cancelToast() { cancel(); }
    public static void clear() { cancel(); }
    public static void dismiss() { cancel(); }
    public static void dismissProgress() { cancel(); }
    public static void dismissToast() { cancel(); }
}
