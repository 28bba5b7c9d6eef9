/*
 * Click handler that reports a fixed name, label and byte payload to a callback by reflectively
 * calling its getResult method; a null callback or any error thrown by the call leaves the click
 * with no effect.
 */
package libs;

import android.view.View;

public final class ResultClickListener extends ButtonBase {
    public final Object callback;
    public final byte[] data;
    public final String name;
    public final String label;

    public ResultClickListener(final int requestCode, final ErrorLogger callback, final String name, final String label, final byte[] data) {
        super((byte) 0, requestCode);
        this.callback = callback;
        this.name = name;
        this.label = label;
        this.data = data;
    }

    @Override
    public final void onClick(final View v) {
        Object obj = this.callback;
        if (obj != null) {
            try {
                // The three values sit inside an outer Object[] so they arrive as the single
                // Object[] parameter.
                ReflectUtils.invokeMethod(obj, "getResult", new Class[]{Object[].class}, new Object[]{new Object[]{this.name, this.label, this.data}});
            } catch (Throwable ignored) {
            }
        }
    }
}
