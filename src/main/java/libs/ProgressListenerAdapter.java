/*
 * Chooses its callback behaviour from the mode byte. In onProgress, modes 0 and 4 do nothing, mode
 * 1 refreshes ProgressUi only while DialogHolder is active, and every other mode defers to
 * ProgressListener. interrupted does the same refresh only for mode 2 and defers for all other
 * modes.
 */
package libs;

import com.fenbemex.ProgressListener;

/**
 * {@link ProgressListener} whose callbacks depend on the mode it was created with.
 */
public final class ProgressListenerAdapter extends ProgressListener {

    public final byte mode;

    public ProgressListenerAdapter(final byte mode) {
        this.mode = mode;
    }

    @Override
    public void onProgress(final long current, final long total) {
        switch (mode) {
            case 0:
                break;
            case 1:
                if (DialogHolder.isActive()) {
                    ProgressUi.refresh();
                }
                break;
            case 4:
                break;
            default:
                super.onProgress(current, total);
                break;
        }
    }

    @Override
    public void interrupted() {
        switch (mode) {
            case 2:
                if (DialogHolder.isActive()) {
                    ProgressUi.refresh();
                }
                break;
            default:
                super.interrupted();
                break;
        }
    }

    /**
     * Private, empty and not called from the shown code.
     */
    private void onDone(final long totalTime, final long lastUpdate) {
    }

    private void onStep(final long totalTime, final long lastUpdate) {
    }
}
