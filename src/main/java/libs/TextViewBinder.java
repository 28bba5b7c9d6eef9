/*
 * Binds a CursorAdapter to a holder of text views and puts one click listener and one long-click
 * listener, both shared, on every view.
 */
package libs;

import android.widget.TextView;

public final class TextViewBinder extends ViewHolder {

	public TextViewBinder(CursorAdapter adapter, TextViewContainer holder) {
		super(holder);
		this.clickListener = new ClickDispatcher(this, (byte) 4);
		this.longClickListener = new LongClickDispatcher(this, (byte) 4);
		this.adapter = adapter;
		this.holder = holder;

		// Each element of holder.views must be a TextView or the cast throws; its tag is set to
		// its index as an Integer.
		for(int i = 0; i < holder.views.size(); ++i) {
			TextView view = (TextView) holder.views.get(i);
			view.setTag(Integer.valueOf(i));
			view.setOnClickListener(this.clickListener);
			view.setOnLongClickListener(this.longClickListener);
		}
	}

	public final CursorAdapter adapter;
	public final TextViewContainer holder;
	public final ClickDispatcher clickListener;
	public final LongClickDispatcher longClickListener;
}
