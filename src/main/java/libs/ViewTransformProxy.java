package libs;

import android.view.View;

/**
 * The transform proxy of a view, as ViewPropertyAccessor reads and writes it.
 */
public final class ViewTransformProxy extends ViewTagAccessor {

    public ViewTransformProxy(View view) {
        super(view);
    }

    /**
     * The proxy of view, made and attached on first use.
     */
    public static ViewTransformProxy wrap(View view) {
        return (ViewTransformProxy) ViewTagAccessor.wrap(view);
    }
}
