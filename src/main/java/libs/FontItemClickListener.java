/*
 * Handles item taps in the font viewer, with behaviour chosen by type. Type 0 takes the tapped
 * font entry and opens a list dialog with share and properties items, handled by an
 * ItemActionListener. Any other type reads the adapter item as a menu item. For the enter-text
 * item, it opens a dialog whose edit box is prefilled with the activity's sample text and whose
 * button is labelled save. Every other-type tap then closes the activity's popup menu.
 */
package libs;

import android.view.View;
import android.widget.AdapterView;

import com.fenbemex.activities.FontViewerActivity;
import com.fenbemex.widgets.MiEditText;

import java.util.ArrayList;

public final class FontItemClickListener implements AdapterView.OnItemClickListener {
	
	public final byte type;
	public final FontViewerActivity activity;
	
	public FontItemClickListener(final FontViewerActivity activity, final byte type) {
		this.type = type;
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(final AdapterView adapterView, final View view, final int n, final long n2) {
		final FontViewerActivity adapterView2 = this.activity;
		switch (this.type) {
			default: {
				if (((MenuItem2)adapterView.getAdapter().getItem(n)).id == ResourceIds2.menu_enter_text) {
					final MessageDialog messageDialog = new MessageDialog(adapterView2, ResHelper.getString(StringResourceIds.enter_text), null, 0);
					final MiEditText object = messageDialog.addEditText(StringResourceIds.enter_text, adapterView2.sampleText);
					messageDialog.okListener = new ClickHandler5(adapterView2, object, (byte)8);
					messageDialog.setOkLabelById(StringResourceIds.save);
					messageDialog.setCloseOnOk(true);
					messageDialog.show();
				}
				adapterView2.popupMenu.dismiss();
				return;
			}
			case 0: {
				FontEntry fontEntry = null;
				// Guards getItem against an empty adapter; with no items, no dialog is shown.
				if (adapterView.getAdapter().getCount() > 0) {
					fontEntry = (FontEntry) adapterView.getAdapter().getItem(n);
				}
				if (fontEntry != null) {
					 final ListAlertDialog alertDialog = new ListAlertDialog(adapterView2, fontEntry.icon.getName(), null);
					 final ArrayList<MenuItem2> list = new ArrayList<MenuItem2>();
					 list.add(new MenuItem2(0, ResHelper.getString(StringResourceIds.share)));
					 list.add(new MenuItem2(1, ResHelper.getString(StringResourceIds.properties)));
					 alertDialog.setItems(list, new ItemActionListener(adapterView2, fontEntry, alertDialog, (byte)2), false);
					 // The dialog stays open after an item is chosen and cannot be cancelled, so
					 // only its listener or code elsewhere closes it.
					 alertDialog.dismissOnSelect = false;
					 alertDialog.setCancelable(false);
					 alertDialog.show();
				}
				return;
			}
		}
	}
}
