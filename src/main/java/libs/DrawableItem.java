/*
 * Mutable holder that pairs an icon and a label with optional FileInfo.
 */
package libs;

import android.graphics.drawable.Drawable;

public final class DrawableItem {
    public Drawable icon;
    public String label;
    public FileInfo extra;

    public DrawableItem() {
    }
}
