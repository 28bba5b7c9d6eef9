package libs;

import android.graphics.drawable.Drawable;

/**
 * The two drawables an overscroll edge effect is drawn with on systems that draw it from
 * images: the edge line and its glow.
 */
public final class EdgeEffectHolder {

    public Drawable edge;
    public Drawable glow;

    public EdgeEffectHolder(Drawable edge, Drawable glow) {
        this.edge = edge;
        this.glow = glow;
    }
}
