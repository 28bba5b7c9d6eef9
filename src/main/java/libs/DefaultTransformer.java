package libs;

import android.view.View;

/**
 * The plain page transition of the image slider: pages slide side by side, fully shown.
 * Subclasses change how a page looks at each position.
 */
public class DefaultTransformer {

    /**
     * Sets up page for its position: 0 is the page on screen, -1 one page to the left, 1 one
     * page to the right.
     */
    public void transformPage(View page, float position) {
        page.setAlpha(1.0f);
        page.setTranslationX(0.0f);
        page.setScaleX(1.0f);
        page.setScaleY(1.0f);
        page.setRotationY(0.0f);
    }
}
