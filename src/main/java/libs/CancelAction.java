package libs;

import android.content.DialogInterface;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs when a confirmation dialog closes: unless OK was pressed (which set the result to true
 * and answered already), the waiting side is answered "no".
 */
public final class CancelAction implements DialogInterface.OnDismissListener {

    public final FormatContext context;
    public final AtomicReference<Boolean> result;
    public final byte kind;

    public CancelAction(FormatContext context, AtomicReference<Boolean> result, byte kind) {
        this.context = context;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (!Boolean.TRUE.equals(result.get())) {
            context.onResult(Boolean.FALSE);
        }
    }
}
