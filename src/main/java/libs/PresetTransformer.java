package libs;

import android.view.View;

/**
 * The preset page transitions of the image slider, by kind: 0 accordion, 1 depth page, 2 flip,
 * 3 stack, 4 zoom in.
 */
public final class PresetTransformer extends DefaultTransformer {
    public final byte kind;

    public PresetTransformer(byte kind) {
        this.kind = kind;
    }

    @Override
    public final void transformPage(View page, float position) {
        super.transformPage(page, position);
        int width = page.getWidth();
        switch (kind) {
            case 0:
                // Accordion: the page folds towards its outer edge.
                page.setPivotX(position < 0 ? 0 : width);
                page.setScaleX(position < 0 ? 1.0f + position : 1.0f - position);
                break;
            case 1:
                // Depth page: the page leaving to the right fades and shrinks behind.
                if (position > 0 && position < 1) {
                    page.setAlpha(1.0f - position);
                    page.setTranslationX(width * -position);
                    float scale = 0.75f + 0.25f * (1.0f - Math.abs(position));
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                }
                break;
            case 2:
                // Flip: the page turns round its middle, hidden once past half a turn.
                page.setTranslationX(width * -position);
                page.setRotationY(180.0f * position);
                page.setAlpha(Math.abs(position) < 0.5f ? 1.0f : 0.0f);
                break;
            case 3:
                // Stack: the incoming page lies on top of the current one.
                page.setTranslationX(position < 0 ? 0.0f : width * -position);
                break;
            default:
                // Zoom in: the page grows from nothing as it comes in.
                float scale = position < 0 ? 1.0f + position : Math.abs(1.0f - position);
                page.setScaleX(scale);
                page.setScaleY(scale);
                page.setPivotX(width * 0.5f);
                page.setPivotY(page.getHeight() * 0.5f);
                page.setAlpha(position < -1.0f || position > 1.0f ? 0.0f : 1.0f - (scale - 1.0f));
                break;
        }
    }
}
