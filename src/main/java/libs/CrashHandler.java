/*
 * Uncaught-exception handler that logs every crash and then either returns or passes the error to
 * the previous handler and ends the process. Returning lets the thread die without ending the
 * process. Crashes matched by simple class name or by message text are swallowed. Recycled-bitmap
 * runtime errors are swallowed only while AppImpl.crashCount is below ten.
 */
package libs;

import android.os.Process;
import android.util.Log;

import com.fenbemex.AppImpl;

import java.util.Locale;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler(Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        this.defaultHandler = uncaughtExceptionHandler;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable th) {
        Log.e("FC", String.valueOf(th));
        Logger3.enqueueEntry("E", "FC", "########## FC ##########\n", th);
        String simpleName = th.getClass().getSimpleName();
        // Lowercasing with a fixed locale keeps matching independent of the device language.
        // toString includes the class name as well as the message.
        String message = th.toString().toLowerCase(Locale.ENGLISH);
        boolean recycledBitmap = th instanceof RuntimeException && message.contains("trying to use a recycled bitmap");
        // Known crash types are swallowed; recycled bitmap errors only the first ten times.
        if ("CannotDeliverBroadcastException".equalsIgnoreCase(simpleName)
                || "TransactionTooLargeException".equalsIgnoreCase(simpleName)
                || "OutOfMemoryError".equalsIgnoreCase(simpleName) || recycledBitmap || message.contains("sevenzip")
                || message.contains("zstdmt_compressstream") || message.contains("fpdfpageobj_gettype")) {
            // Every matched crash other than a recycled bitmap returns here without any counting.
            if (!recycledBitmap) {
                return;
            }
            int count = AppImpl.crashCount;
            // Once the counter reaches 10, a recycled-bitmap error falls through to the previous
            // handler and the process is ended.
            if (count < 10) {
                AppImpl.crashCount = count + 1;
                return;
            }
        }
        if (this.defaultHandler != null) {
            try {
                // Errors thrown by the previous handler are ignored, so the process is still ended
                // afterward.
                this.defaultHandler.uncaughtException(thread, th);
            } catch (Throwable ignored) {
            }
        }
        // Ends the process; System.exit runs only if killProcess returns.
        Process.killProcess(Process.myPid());
        System.exit(2);
    }
}
