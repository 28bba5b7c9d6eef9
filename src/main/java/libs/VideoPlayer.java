package libs;

import java.nio.charset.Charset;

/**
 * The player the playback service owns: a Player built from the service's settings.
 */
public final class VideoPlayer extends Player {
    public VideoPlayer(boolean forceSoftware, Charset charset, int textSize, int playbackSpeed, float rate) {
        super(forceSoftware, charset, textSize, playbackSpeed, rate);
    }
}
