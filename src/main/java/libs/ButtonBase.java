package libs;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A tappable stretch of dialog text in a given colour; subclasses say what a tap does. Kind 0
 * draws it underlined like a link, other kinds without underline.
 */
public abstract class ButtonBase extends ClickableSpan {
    public final byte kind;
    public final int color;

    public ButtonBase(byte kind, int color) {
        this.kind = kind;
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(color);
        paint.setUnderlineText(kind == 0);
    }
}
