/*
 * Runnable that applies one fixed command to the player of a MediaSource when run: action 0 calls
 * play, 1 calls pause, and any other value calls stop. Any exception from the call, including one
 * from a null controller or player, is caught and discarded, so run never throws.
 */
package libs;

public final class ControllerTask implements Runnable {
    public final byte action;
    public final MediaSource controller;

    public ControllerTask(MediaSource controller, byte action) {
        this.action = action;
        this.controller = controller;
    }

    @Override
    public final void run() {
        MediaSource source;
        switch (this.action) {
            case 0:
                try {
                    this.controller.player.play();
                } catch (Exception e) {
                }

                return;
            case 1:
                try {

                    this.controller.player.pause();
                } catch (Exception e) {
                }

                return;
            default:
                try {
                    source = this.controller;
                    source.player.stop();
                } catch (Exception e) {
                }

        }
    }
}
