package libs;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Text in a given colour that runs an action when tapped; the action receives the tapped view.
 * Kind 0 draws it as a link (underlined); other kinds without underline.
 */
public final class ActionSpan extends ClickableSpan {
    public final int color;
    public final Action3 listener;
    public final byte kind;

    public ActionSpan(int color, Action3 listener, byte kind) {
        this.color = color;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        try {
            listener.execute(view);
        } catch (Throwable e) {
            AppLog.errorTagged("ActionSpan", String.valueOf(e));
        }
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(color);
        paint.setUnderlineText(kind == 0);
    }
}
