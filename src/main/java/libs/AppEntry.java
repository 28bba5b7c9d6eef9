/*
 * Mutable holder pairing an icon and a name with an integer value.
 */
package libs;

import android.graphics.drawable.Drawable;

public final class AppEntry {
    public Drawable icon;

    public int value;

    public String name;
}
