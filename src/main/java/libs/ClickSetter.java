/*
 * Click listener that reports a result to its FormatContext: mode 0 sets a null result, and any
 * other mode sets Boolean.FALSE.
 */
package libs;

public final class ClickSetter implements android.view.View.OnClickListener {
    public final byte mode;
    public final FormatContext context;

    public ClickSetter(FormatContext formatContext, byte mode) {
        this.mode = mode;
        this.context = formatContext;
    }

    @Override
    public final void onClick(android.view.View view) {
        switch (this.mode) {
            case 0:
                context.setResult(null);
                return;
            // This covers every nonzero mode, including negative byte values.
            default:
                context.setResult(Boolean.FALSE);
                return;
        }
    }
}
