/*
 * Lets a dialog's dismissal end a wait: the listener fills in the FormatContext result that a
 * thread blocked on holder.lock reads once notified.
 */
package libs;

import android.content.DialogInterface;

public final class DismissWaiter implements DialogInterface.OnDismissListener {
    public final FormatContext holder;

    public DismissWaiter(FormatContext holder) {
        this.holder = holder;
    }

    // Hands an interrupted result to the waiting thread and wakes it up
    @Override
    public final void onDismiss(DialogInterface dialog) {
    	InterruptedException interrupted = new InterruptedException();
    	SessionRouter result = new SessionRouter((byte)3);
    	result.error = interrupted;
    	holder.result = result;
    	
    	// notify must be called while holding the lock, and it wakes only one thread waiting on
    	// it.
    	synchronized (holder.lock) {
    		holder.lock.notify();
    	}
    }
}
