package libs;

import com.fenbemex.widgets.MiCircleView;

/**
 * Shows how much of a large image has been read, as a percent on its page's progress ring.
 * {@link StreamDataSource#setPosition} posts it to the page's image view with kind 2.
 */
public final class ProgressUpdate implements Runnable {
    public final StreamDataSource source;
    /** The part read, in percent of the image's size. */
    public final float percent;
    public final byte kind;

    public ProgressUpdate(StreamDataSource source, float percent, byte kind) {
        this.source = source;
        this.percent = percent;
        this.kind = kind;
    }

    /** Writes the whole percent ("25%") on the page's ring, while the page still has one. */
    @Override
    public final void run() {
        MiCircleView indicator = this.source.page.indicator;
        if (indicator != null) {
            indicator.setText((int) this.percent + "%");
        }
    }
}
