/*
 * Shows a file as a hex dump in a list. loadFromIntent clears the list, shows the spinner, makes a
 * new random sessionId, asks any earlier loader to stop, and starts an InterruptibleThread on a
 * task built from the intent's URI string. hexDump turns bytes into rows of offset, hex and raw
 * text, each ended by sessionId. computeColumnWidth caches the largest text size, in 0.5 steps, at
 * which 58 characters in the hex font fit the screen; a configuration change drops that cache and
 * redraws the list. The overflow button and the menu key open a popup holding only a print item.
 */
package com.fenbemex.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbemex.widgets.MiCircleView;
import com.fenbemex.widgets.MiListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.UUID;

import libs.ByteSource2;
import libs.ClickHandler3;
import libs.DimenIds;
import libs.DrawableIds;
import libs.FeatureFlags;
import libs.FileInfo;
import libs.HexLineAdapter;
import libs.HexUtil;
import libs.InterruptibleThread;
import libs.IntFormatter;
import libs.ChoiceSettingListener;
import libs.MenuItem2;
import libs.MenuItemAdapter;
import libs.PageActivity;
import libs.PopupItemClickHandler;
import libs.AppLog;
import libs.BuilderUtil;
import libs.ResHelper;
import libs.ResourceIds2;
import libs.ScreenUtil;
import libs.ShareUtils;
import libs.SkinManager;
import libs.StringResourceIds;
import libs.TaskRunnable3;
import libs.UiResourceIds;
import libs.ViewUtils;

public class HexViewerActivity extends PageActivity {
	public static final int NONE = 0;
	public TextView emptyView;
	public MiListView listView;
	public MiCircleView loadingView;
	public InterruptibleThread loadThread;
	/**
	 * Two random UUIDs joined together and regenerated on every load; hexDump ends each row with
	 * it, and its length makes it unlikely to appear inside the dumped text.
	 */
	public String sessionId;
	public FileInfo fileInfo;
	/**
	 * Null until computeColumnWidth runs, and null again after each configuration change.
	 */
	public Float cachedFontSize;
	public final ClickHandler3 clickHandler = new ClickHandler3(this, (byte) 2);
	public final PopupItemClickHandler overflowListener = new PopupItemClickHandler(this, (byte) 2);
	/**
	 * Flag 1 is ANTI_ALIAS_FLAG; this paint is only used to measure glyph widths.
	 */
	public final TextPaint textPaint = new TextPaint(1);

	/**
	 * Returns a text size, not a width. It is measured once and then served from cachedFontSize
	 * until that cache is cleared.
	 */
	public final float computeColumnWidth() {
		if (this.cachedFontSize == null) {
			float usableWidth;
			if (landscape) {
				// In landscape the y of the real screen size is used, in portrait the x; padding10
				// is then taken off.
				usableWidth = (float) ScreenUtil.getRealScreenSize().y;
			} else {
				usableWidth = (float) ScreenUtil.getRealScreenSize().x;
			}

			usableWidth -= (float) ScreenUtil.padding10;
			float minFontSize = 8.0F;
			this.textPaint.setTypeface(SkinManager.hexFont);

			// Grow the text size until 58 characters no longer fit, then step back
			while(true) {
				this.textPaint.setTextSize(minFontSize);
				if ((float) 58 * this.textPaint.measureText("0") > usableWidth) {
					this.cachedFontSize = minFontSize - 0.5F;
					break;
				}
				minFontSize += 0.5F;
			}
		}

		return this.cachedFontSize;
	}

	/** The bar's back button: the same as the back key. */
	public final void onToggleClick() { onBackPressed(); }

	/**
	 * The print item is the only entry and is removed when printing is unavailable, so the popup
	 * can open with no items.
	 */
	public final void showOverflowMenu() {
		ArrayList<MenuItem2> menuItems = new ArrayList<MenuItem2>();
		menuItems.add(new MenuItem2(StringResourceIds.print, null, ResHelper.getString(StringResourceIds.print)));
		Iterator<MenuItem2> iterator = menuItems.iterator();

		while (iterator.hasNext()) {
			MenuItem2 item = iterator.next();
			if (item.id == StringResourceIds.print) {
				if (!FeatureFlags.canPrint()) {
					iterator.remove();
				}
			} else {
				item.title = BuilderUtil.titleWithSuffix(item, new StringBuilder(), "\u2026");
			}
		}

		MenuItemAdapter adapter = new MenuItemAdapter(this, menuItems, DimenIds.popup_item_height, 0);
		lifecycleHelper.setAdapter(adapter, 0);
		lifecycleHelper.setOnItemClickListener(this.overflowListener);
		lifecycleHelper.showAt(findViewById(ResourceIds2.overflow));
	}

	public final void loadFromIntent(Intent intent) {
		// Clearing the adapter removes the previous file's rows at once.
		this.listView.setAdapter(null);
		setLoading(true);
		// Set before the new thread starts, so rows made for this load end with the new id.
		this.sessionId = UUID.randomUUID().toString() + UUID.randomUUID().toString();
		String uri = ShareUtils.uriToString(ViewUtils.getIntentUri(intent));
		AppLog.infoTagged1("HexViewerAct", "Uri: " + uri);
		if (this.loadThread != null && !this.loadThread.isInterrupted()) {
			this.loadThread.interrupt();
		}

		this.loadThread = new InterruptibleThread(new TaskRunnable3(this, uri, (byte) 22));
		this.loadThread.start();
	}

	public final void setLoading(boolean value) {
		int i;
		this.loadingView.setVisibility(value ? 0 : 8);
		if (value) {
			this.loadingView.startSpinning();
		} else {
			this.loadingView.stopSpinning();
		}

		MiListView miListView = this.listView;
		TextView textView = this.emptyView;
		i = (value || miListView.getAdapter() == null || !miListView.getAdapter().isEmpty()) ? 8 : 0;

		textView.setVisibility(i);
	}

	/** Same as {@link #hexDump}. */
	public final String toText(byte[] data) { return hexDump(data); }

	/** Same as {@link #setLoading}. */
	public final void showProgress(boolean value) { setLoading(value); }

	/**
	 * Reads data 16 bytes at a time. Each row holds the offset formatted to width 8 by
	 * IntFormatter, the hex of that row padded with spaces to 32 characters, a space, the same
	 * bytes as a String, and then sessionId. The offset grows by 16 per row, so the third row
	 * starts at 32; empty data yields an empty string.
	 */
	public final String hexDump(byte[] data) {
		int length = data.length;
		ByteSource2 inputStream = new ByteSource2(data);
		int bytesRead;
		byte[] buffer = new byte[16];
		StringBuilder result = new StringBuilder();

		int offset;
		for(offset = 0; (bytesRead = inputStream.read(buffer, 0, 16)) != -1; offset += 16) {
			// Decoded with the platform default charset; bytes are not filtered, so control bytes
			// pass through as they are.
			String ascii = new String(buffer, 0, bytesRead);

			IntFormatter.appendPadded(offset, 8, result, " ");

			String hexAscii = HexUtil.toHex(bytesRead * 2, buffer);
			// A final short row gets fewer hex characters; e.g. if toHex returns 10 characters, 22
			// spaces are added so the text column lines up with full rows.
			if (hexAscii.length() != 32) {
				char[] spaces = new char[32 - hexAscii.length()];
				Arrays.fill(spaces, ' ');
				hexAscii = hexAscii.concat(new String(spaces));
			}

			result.append(hexAscii);
			result.append(" ");
			result.append(ascii);
			result.append(this.sessionId);
		}

		return result.toString();
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The next computeColumnWidth call measures again for the new orientation.
		this.cachedFontSize = null;
		if (this.listView != null && this.listView.getAdapter() != null) {
			((HexLineAdapter)this.listView.getAdapter()).notifyDataSetChanged();
			this.listView.invalidateViews();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(UiResourceIds.page_hex_viewer);
		setTitle(ResHelper.getString(StringResourceIds.hex_viewer));
		this.listView = (MiListView) findViewById(ResourceIds2.list);
		this.listView.setOnItemClickListener(new ChoiceSettingListener((byte) 1));
		this.loadingView = (MiCircleView) findViewById(ResourceIds2.loading_view);
		this.emptyView = (TextView) findViewById(ResourceIds2.dialog_empty_view);
		this.emptyView.setTextColor(SkinManager.getColorValue("TEXT_POPUP_PRIMARY", "#000000"));
		this.emptyView.setText(ResHelper.getString(StringResourceIds.no_item));
		setupTitleBar(false, this.clickHandler, StringResourceIds.exit);
		ImageView overflow = (ImageView) findViewById(ResourceIds2.overflow);
		overflow.setTag(ResHelper.getString(StringResourceIds.menu));
		ViewUtils.setBackgroundCompat(overflow, SkinManager.getButtonMainBg());
		overflow.setImageDrawable(SkinManager.getPressedDrawable(DrawableIds.button_overflow_main, null, false));
		overflow.setScaleType(ImageView.ScaleType.CENTER);
		overflow.setOnClickListener(this.clickHandler);
		overflow.setOnLongClickListener(longClickListener);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.barButtonWidth - ScreenUtil.padding5, -1);
		overflow.setLayoutParams(layoutParams);
		finishTitleBar();
		// Runs after the views are found; loadFromIntent then turns the spinner on again.
		setLoading(false);
		loadFromIntent(getIntent());
	}

	@Override
	public final void onDestroy() {
		this.loadingView.stopSpinning();
		// Asks any loader still running to stop once the activity is destroyed.
		if (this.loadThread != null && !this.loadThread.isInterrupted()) {
			this.loadThread.interrupt();
		}

		super.onDestroy();
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// 4 is KEYCODE_BACK and 82 is KEYCODE_MENU. The menu key toggles the popup and returns
		// false; every other key goes to super.
		if (keyCode == 4) {
			return super.onKeyDown(keyCode, event);
		} else if (keyCode != 82) {
			return super.onKeyDown(keyCode, event);
		} else {
			if (lifecycleHelper != null && lifecycleHelper.isShowing()) {
				lifecycleHelper.dismiss();
			} else {
				showOverflowMenu();
			}

			return false;
		}
	}

	@Override
	public final void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent restarts the load with a fresh session id.
		loadFromIntent(intent);
	}
}
