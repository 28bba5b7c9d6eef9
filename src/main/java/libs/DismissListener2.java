/*
 * Handles a dialog's dismissal in one of two ways, chosen by kind. Kind 0 hands the stored string
 * to a CallbackTask. Any other kind saves the list dialog's first visible row into the player
 * activity's pendingSeek.
 */
package libs;

import android.content.DialogInterface;

import com.fenbemex.activities.PlayerActivity;

public final class DismissListener2 implements DialogInterface.OnDismissListener {

	public final byte kind;

	public final java.lang.Object target, extra;

	public DismissListener2(java.lang.Object p, java.lang.Object result, byte kind) {
		this.kind = kind;
		this.target = p;
		this.extra = result;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		byte kind = this.kind;
		java.lang.Object value = this.extra;
		java.lang.Object target = this.target;

		switch (kind) {
		case 0: {
			CallbackTask t = (CallbackTask) target;
			// The extra is passed as the only element of the argument array; the cast fails unless
			// it is a String.
			t.dispatch(new java.lang.Object[] { (java.lang.String) value });
			break;
		}
		default: {
			final PlayerActivity p = (PlayerActivity) target;
			final ListAlertDialog listsDialog = (ListAlertDialog) value;
			p.pendingSeek = listsDialog.listView.getFirstVisiblePosition();
			break;
		}
		}
	}

}
