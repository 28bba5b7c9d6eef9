/*
 * Relays BiometricPrompt results. Errors, failed matches and help messages all go to
 * TypedDispatcher.handleError. A success marks the owner's target, a Repaintable, as authenticated
 * and asks its controller to update.
 */
package libs;

import android.hardware.biometrics.BiometricPrompt;

public final class BiometricCallback extends BiometricPrompt.AuthenticationCallback {

    public final TypedDispatcher owner;

    public BiometricCallback(TypedDispatcher owner) {
        this.owner = owner;
    }

    @Override
    public final void onAuthenticationError(int errorCode, CharSequence errString) {
        // Cancellation by the system or by the user returns without reporting, so closing the
        // prompt shows no error.
        if (errorCode == BiometricPrompt.BIOMETRIC_ERROR_CANCELED ||
                errorCode == BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED) {
            return;
        }
        TypedDispatcher.handleError(errorCode, errString);
    }

    @Override
    public final void onAuthenticationFailed() {
        // A biometric that was read but not matched is reported with code 0.
        TypedDispatcher.handleError(0, "Not recognized");
    }

    @Override
    public final void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        TypedDispatcher.handleError(helpCode, helpString);
    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        // Throws ClassCastException if owner.target is not a Repaintable.
        final Repaintable hold = (Repaintable) owner.target;
        hold.authenticated = true;
        hold.controller.update();
    }
}
