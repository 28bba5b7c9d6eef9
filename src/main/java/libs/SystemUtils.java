/*
 * Static wrappers over Android calls: a biometric availability check with the fixed mask 255, a
 * mediaPlayback attribution context for the player service, and turning off decor fitting for a
 * window.
 */
package libs;

import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.view.Window;

import com.fenbemex.services.PlayerService;

public abstract class SystemUtils {

  public static int canAuthenticate(BiometricManager biometricManager) {
    return biometricManager.canAuthenticate(255);
  }

  public static Context createPlaybackContext(PlayerService playerService) {
    return playerService.createAttributionContext("mediaPlayback");
  }

  public static Context wrapContext(PlayerService playerService) { return createPlaybackContext(playerService); }

  public static void setDecorFitsSystemWindows(Window window) {
    window.setDecorFitsSystemWindows(false);
  }
}
