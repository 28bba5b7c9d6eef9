/*
 * Plain holder pairing a bounding rectangle with an optional index and a text.
 */
package libs;

import android.graphics.RectF;

public final class CellInfo {

	public RectF bounds;

	public Integer index;

	public java.lang.String text;
}
