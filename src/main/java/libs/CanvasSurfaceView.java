/*
 * SurfaceView subclass with two public int fields, surfaceId and muLevel; its onDraw only hands
 * off to the default SurfaceView drawing.
 */
package libs;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceView;

public final class CanvasSurfaceView extends SurfaceView {

	public int surfaceId, muLevel;

	public CanvasSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
