/*
 * Spinner-style button that shows one selected item and opens a popup list of choices. The items
 * go into a MenuItemAdapter shared with the popup, and selectedIndex and the button text follow
 * each choice. onItemClick forwards the click to the caller's listener and closes the popup.
 * onDraw pushes the current selection into the popup's list while it is open.
 */
package com.fenbemex.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import java.util.ArrayList;

import libs.DimenIds;
import libs.DrawableIds;
import libs.FeatureFlags;
import libs.Holder;
import libs.MenuItem2;
import libs.MenuItemAdapter;
import libs.PopupListView;
import libs.Refresher2;
import libs.ResHelper;
import libs.ScreenUtil;
import libs.SkinManager;
import libs.StringResourceIds;
import libs.ThemeStyleIds;
import libs.ViewClickListener;
import libs.ViewUtils;

public class MiCombo extends Button implements AdapterView.OnItemClickListener {
	public final Refresher2 popup;
	public MenuItemAdapter popupAdapter;
	public AdapterView.OnItemClickListener itemClickListener;
	/**
	 * -1 when the adapter is empty, otherwise an index into popupAdapter.
	 */
	public int selectedIndex = 0;

	public MiCombo(Context context) {
		this(context, null);
	}

	public MiCombo(Context context, AttributeSet attrs) {
		super(context, attrs, ThemeStyleIds.WidgetSpinner);
		setOnClickListener(new ViewClickListener(this, (byte) 2));
		setMaxLines(1);
		// 16 is Gravity.CENTER_VERTICAL.
		setGravity(16);
		setTextColor(SkinManager.getColorValue("TEXT_POPUP_PRIMARY", "#000000"));
		setTypeface(SkinManager.popupFont);
		setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.primaryTextSize);
		ViewUtils.setEllipsize(this, TextUtils.TruncateAt.END);
		Drawable normal = SkinManager.getDrawable(DrawableIds.spinner_default, false, false);
		Drawable pressed = SkinManager.getDrawable(DrawableIds.spinner_pressed, false, false);
		final Drawable drawable = SkinManager.createStateDrawable(normal,
				pressed, null, null, true);
		ViewUtils.setBackground(this, drawable);
		this.popup = new Refresher2(context);
		this.popup.setAnchor(this);
		setFocusable(true);
	}

	public final void setAdapterAndSelect(MenuItemAdapter adapter,AdapterView.OnItemClickListener listener, boolean showIcons) {
		this.popupAdapter = adapter;
		// A null listener keeps the one already set, so the items can be replaced without losing
		// it.
		if (listener != null) {
			this.itemClickListener = listener;
		}
		// The popup gets the adapter before the count is checked, so an empty adapter still
		// replaces the old list.
		this.popup.setAdapter(this.popupAdapter, 0);
		if (this.popupAdapter.getCount() <= 0) {
			this.selectedIndex = -1;
			setItemText(ResHelper.getString(StringResourceIds.no_item));
		} else {
			// showIcons is applied only when there are items.
			this.popupAdapter.showIconSpace = showIcons;
			this.selectedIndex = 0;
			setItemText(this.popupAdapter.getItem(0));
		}
	}

	private void setItemText(Object item) {
		// MenuItem2 entries show their title; any other item shows its toString.
		setText(item instanceof MenuItem2 ? ((MenuItem2) item).getTitle() : item
				.toString());
	}

	public final void setItems(ArrayList items,AdapterView.OnItemClickListener listener) {
		final MenuItemAdapter adapter = new MenuItemAdapter(getContext(), items,
				DimenIds.popup_item_height, 0);
		 // Lists built here, as in setItemsArray, use popup_item_height and show no icon space.
		 setAdapterAndSelect(adapter, listener, false);
	}

	public final void setItemsArray(Object[] items,AdapterView.OnItemClickListener listener) {
		final MenuItemAdapter adapter = new MenuItemAdapter(getContext(), items,
				DimenIds.popup_item_height);
		this.setAdapterAndSelect(adapter, listener, false);
	 }

	/** Same as {@link #setItemsArray(Object[], AdapterView.OnItemClickListener)}. */
	public final void setItems(Object[] items, AdapterView.OnItemClickListener listener) { setItemsArray(items, listener); }

	public MenuItemAdapter getAdapter() {
		return popupAdapter;
	}

	public int getItemCount() {
		// 0 before any items are set.
		return popupAdapter != null ? popupAdapter.getCount() : 0;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public Object getSelectedItem() {
		// Null before any items are set; otherwise the adapter's entry at selectedIndex.
		return popupAdapter != null ? popupAdapter.getItem(selectedIndex)
				: null;
	}

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Refresher2 cache = this.popup;
		// The list may not exist yet, in which case its position counts as -1.
		AdapterView listView = ((Holder) cache.impl).listView;
		final int listVal = listView != null ? listView.getSelectedItemPosition() : -1;
		final int selected = this.selectedIndex;
		// Keep the open popup's selection in sync with the combo
		if (listVal != selected) {
			Holder holder = (Holder) cache.impl;
			PopupListView listView2 = holder.listView;
			// Only an open popup with a list is updated; a closed one is left as it is.
			if (holder.popupWindow.isShowing() && listView2 != null) {
				listView2.suppressSelect = false;
				listView2.setSelection(selected);
				if (FeatureFlags.supportsChoiceMode()) {
					int choiceMode = listView2.getChoiceMode();
					// 0 is ListView.CHOICE_MODE_NONE; in any other mode the row is also marked
					// checked.
					if (choiceMode != 0) {
						listView2.setItemChecked(selected, true);
					}
				}
			}
		}
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The selection changes first, so the listener already sees the new index and text; the
		// popup closes afterwards.
		setSelection(position);
		if (this.itemClickListener != null) {
			this.itemClickListener.onItemClick(parent, view, position, id);
		}
		this.popup.dismiss();
	}

	public void setListener(AdapterView.OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setSelection(int position) {
		// Without an adapter the call does nothing.
		if (this.popupAdapter != null) {
			// An index past the end shows the no-item text but leaves selectedIndex unchanged;
			// with 3 items, setSelection(5) keeps the old index.
			if (position >= this.popupAdapter.getCount()) {
				setItemText(ResHelper.getString(StringResourceIds.no_item));
			} else if (position < 0) {
				this.selectedIndex = 0;
				return;
			} else {
				this.selectedIndex = position;
				final Object item = this.popupAdapter.getItem(position);
				// A null item moves the index but leaves the previous text showing.
				if (item != null) {
					setItemText(item);
				}
			}
		}
	}
}
