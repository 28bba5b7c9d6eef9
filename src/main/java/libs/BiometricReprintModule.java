/*
 * Offers the platform biometric prompt as an ItemSource. getCount reports a fixed 2. isEnabled and
 * isVisible both query BiometricManager through SystemUtils.canAuthenticate. bind shows a prompt
 * whose results go to a BiometricCallback built on the dispatcher, running on the app handler's
 * executor.
 */
package libs;

import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;
import android.os.Handler;

import com.fenbemex.AppImpl;

public final class BiometricReprintModule implements ItemSource {

    public final HandlerExecutor handlerExecutor;
    public final Context context;
    public final ErrorReporter logger;

    public BiometricReprintModule(final AppImpl app, final ErrorReporter logger) {
        final Handler appHandler = AppContext.getHandler();
        this.handlerExecutor = new HandlerExecutor(appHandler);
        this.context = app.getApplicationContext();
        this.logger = logger;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isEnabled() {
        try {
            final BiometricManager mgr = context.getSystemService(BiometricManager.class);
            // Enabled only when canAuthenticate returns 0. If the query throws, the error is
            // logged and the item still counts as enabled.
            return mgr != null && SystemUtils.canAuthenticate(mgr) == 0;
        } catch (Exception ex) {
            logger.report("BiometricReprintModule: hasFingerprintRegistered failed", ex);
            return true;
        }
    }

    @Override
    public boolean isVisible() {
        try {
            final BiometricManager mgr = context.getSystemService(BiometricManager.class);
            // Visible for any result except 12. If the query throws, the item is hidden instead.
            return mgr != null && SystemUtils.canAuthenticate(mgr) != 12;
        } catch (Exception ex) {
            logger.report("BiometricReprintModule: isHardwarePresent failed", ex);
            return false;
        }
    }

    @Override
    public void bind(final FingerprintHandle handle, final TypedDispatcher dispatcher) {
        final BiometricPrompt prompt = new BiometricPrompt.Builder(context)
                .setTitle("Biometric Authentication")
                .setNegativeButton("Cancel", handlerExecutor, new NoOpClickListener())
                .build();
        final CancellationSignal signal =
                handle == null ? null : (CancellationSignal) handle.getSignal();
        try {
            prompt.authenticate(signal, handlerExecutor, new BiometricCallback(dispatcher));
        } catch (Exception ex) {
            logger.report("BiometricReprintModule: authenticate failed", ex);
            // Reported through the static dispatchError with code 0, not through the dispatcher
            // passed to bind.
            TypedDispatcher.dispatchError(0, "Authentication failed");
        }
    }
}
