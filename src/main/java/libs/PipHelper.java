package libs;

import android.app.PictureInPictureParams;

/**
 * Picture-in-picture settings that need newer platform calls.
 */
public final class PipHelper {
    /**
     * Lets the player enter picture-in-picture by itself when the user leaves it, and resize
     * smoothly while it does.
     */
    public static void applyAutoEnter(PictureInPictureParams.Builder builder) {
        builder.setAutoEnterEnabled(true);
        builder.setSeamlessResizeEnabled(true);
    }
}
