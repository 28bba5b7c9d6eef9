/*
 * Passes change and invalidation callbacks to a single target, with the kind byte choosing the
 * type the target is cast to and how it is told. A kind that does not match the target's type
 * fails with ClassCastException on the first callback.
 */
package libs;

import android.database.DataSetObserver;

import com.fenbemex.widgets.MiViewPager;

public final class TaggedDataSetObserver extends DataSetObserver {
	public final byte	kind;
	public final Object target;

	public TaggedDataSetObserver(Object sampler, byte role) {
		kind = role;
		target = sampler;
	}

	@Override
	public final void onChanged() {
		Object object = target;
		// Kinds 0 to 3 are named owners. Every other value is treated as a CursorAdapter.
		switch (kind) {
		case 0:
			CursorDocumentProvider documentProvider = (CursorDocumentProvider) object;
			// Kind 0 marks a cursor present and notifies. On invalidation it only clears the flag,
			// with no notification.
			documentProvider.hasCursor = true;
			documentProvider.notifyChanged();
			break;
		case 1:
			Holder holder = (Holder) object;
			// Kind 1 refreshes only while its popup is showing.
			if (holder.popup.isShowing()) {
				holder.refresh();
			}
			break;
		case 2:
			// Kind 2 and the default case both set cursorValid and then notify; they differ only
			// in the target type.
			super.onChanged();
			CursorGridAdapter playerAdapter = (CursorGridAdapter) object;
			playerAdapter.cursorValid = true;
			playerAdapter.notifyChanged();
			break;
		case 3:
			((MiViewPager) object).onDataSetChanged();
			break;
		default:
			super.onChanged();
			CursorAdapter cursorAdapter = (CursorAdapter) object;
			cursorAdapter.cursorValid = true;
			cursorAdapter.notifyChanged();
			break;
		}
	}

	@Override
	public final void onInvalidated() {
		Object object = target;
		switch (kind) {
		case 0:
			((CursorDocumentProvider) object).hasCursor = false;
			break;
		case 1:
			((Holder) object).handleInvalidated();
			break;
		case 2:
			super.onInvalidated();
			CursorGridAdapter playerAdapter = (CursorGridAdapter) object;
			playerAdapter.cursorValid = false;
			playerAdapter.notifyChanged();
			break;
		case 3:
			((MiViewPager) object).onDataSetChanged();
			break;
		default:
			super.onInvalidated();
			CursorAdapter cursorAdapter = (CursorAdapter) object;
			cursorAdapter.cursorValid = false;
			cursorAdapter.notifyChanged();
			break;
		}
	}
}
