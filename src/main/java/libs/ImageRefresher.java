/*
 * Runs on a MiImageView: mode 0 only redraws it with invalidate, and any other mode clears its
 * bitmap and hides its chart.
 */
package libs;

import com.fenbemex.widgets.MiImageView;

public final class ImageRefresher implements Runnable {
	public final byte       mode;
	public final MiImageView view;

	public ImageRefresher(MiImageView view, byte mode) {
		this.mode = mode;
		this.view = view;
	}

	@Override
	public final void run() {
		MiImageView view = this.view;
		if (mode != 0) {
			view.setImageBitmap(null);
			view.setChartVisible(false);
		} else {
			view.invalidate();
		}
	}
}
