/*
 * Runs one deferred playback action, chosen by kind. Kind 0 seeks a media source's player to
 * position divided by 1000 and logs the error instead of throwing if the seek fails. Kind 1 plays
 * a playback controller from position, and any other kind plays the controller held by a player
 * holder. The target must have the type its kind expects, or run throws ClassCastException.
 */
package libs;

import com.fenbemex.activities.PlayerActivity;

public final class BufferTask implements Runnable {
    public final byte kind;
    public final java.lang.Object target;
    public final long position;

    public BufferTask(java.lang.Object target, long position, byte kind) {
        this.kind = kind;
        this.target = target;
        this.position = position;
    }

    @Override
    public final void run() {
        long pos = this.position;
        java.lang.Object target = this.target;

        switch (this.kind) {
            case 0:
                MediaSource src = (MediaSource) target;
                try {
                    // This is float division, so a position of 1500 seeks to 1.5.
                    src.player.seek(pos / 1000.0F);
                } catch (Exception e) {
                    AppLog.warnTagged("Cast", "Failed to seek: " + e.getMessage());
                }
                break;
            case 1:
                PlaybackController pc = (PlaybackController) target;
                boolean hwPlayback = PlayerActivity.hwSupported;
                pc.play(pos);
                break;
            default:
                PlayerHolder ph = (PlayerHolder) target;
                PlaybackController ph2 = ph.controller;
                ph2.play(pos);
                break;
        }
    }
}
