/*
 * Shows a list of fonts taken from the launching intent, each drawn in its own typeface and named
 * from the font's name table. loadFromIntent asks any running loader to stop, clears the shared
 * fontEntries list under its lock, and starts a new InterruptibleThread running a task built from
 * the intent. loadFontEntry turns one file into a FontEntry and appends it under the same lock. An
 * entry made by a thread that is no longer the current loadThread is dropped, so results for a
 * newer intent never mix with those of an older one. The title-bar overflow button and the menu
 * key open a popup built from the font menu resource.
 */
package com.fenbemex.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbemex.AppImpl;
import com.fenbemex.widgets.MiCircleView;
import com.fenbemex.widgets.MiListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import libs.AppContext;
import libs.ArchiveWalker;
import libs.BuilderUtil;
import libs.ByteUtils2;
import libs.ClickHandler3;
import libs.DimenIds;
import libs.DrawableIds;
import libs.FeatureFlags;
import libs.FileInfo;
import libs.FontDataHolder;
import libs.FontEntry;
import libs.FontFileParser;
import libs.FontItemClickListener;
import libs.FontListTouchListener;
import libs.InterruptibleThread;
import libs.MenuItem2;
import libs.MenuItemAdapter;
import libs.MenuResourceIds;
import libs.MultiTypeHolder;
import libs.PageActivity;
import libs.AppLog;
import libs.ResHelper;
import libs.ResourceIds2;
import libs.ScreenUtil;
import libs.SdStorage;
import libs.SkinManager;
import libs.StringResourceIds;
import libs.StringUtils2;
import libs.TaskRunnable3;
import libs.UiResourceIds;
import libs.Bytes;
import libs.ViewUtils;

public class FontViewerActivity extends PageActivity {
	public static final int NONE = 0;
	/**
	 * Shared between the loading thread and the activity; every read and write shown here holds
	 * this list's lock, and each new load clears it first.
	 */
	public final ArrayList<FontEntry> fontEntries = new ArrayList<FontEntry>();
	public TextView emptyView;
	public MiListView listView;
	public MiCircleView loadingView;
	public String sampleText;
	/**
	 * The current loader; loadFontEntry compares the running thread with it to discard work from
	 * loaders that have since been replaced.
	 */
	public InterruptibleThread loadThread;
	public final Handler handler = AppContext.newHandler();
	public final ClickHandler3 menuClickHandler = new ClickHandler3(this, (byte) 1);
	public final FontItemClickListener itemClickListener = new FontItemClickListener(this, (byte) 1);
	public int columnWidth = ScreenUtil.columnWidth;
	public final MultiTypeHolder dataLoader = new MultiTypeHolder(this, (byte) 22);
	/**
	 * Reset to NONE each time a new load starts.
	 */
	public int resultCount = NONE;
	public int pendingCount = NONE;
	public int pageIndex = NONE;

	/** Same as {@link #loadFontEntry}. */
	public final void addFont(FileInfo info) { loadFontEntry(info); }

	/** Same as {@link #setLoading}. */
	public final void showProgress(boolean value) { setLoading(value); }

	/**
	 * Builds one FontEntry from a file and appends it to fontEntries. A font that cannot be parsed
	 * still gets an entry, with the file name as title, the "unknown" string as description and
	 * "(0)" as key. The only case that adds nothing is when the calling thread has been replaced.
	 */
	public final void loadFontEntry(FileInfo info) {
		String[] backend;
		FontEntry entry;
		FontFileParser pdfInfo;
		entry = new FontEntry();
		entry.icon = info;
		backend = null;
		pdfInfo = null;
		File tempId = null;
		try {
			String path = info.path;
			// A URL-like file that can be read in place is used directly. Anything else is copied
			// to a temp file so Typeface.createFromFile gets a real path, and only that copy is
			// deleted in the finally block.
			if (info.urlLike && new File(entry.icon.path).canRead()) {
				path = entry.icon.path;
				tempId = null;
			} else {
				tempId = entry.icon.toTempFile(null, null);
				path = tempId.getPath();
			}
			entry.typeface = Typeface.createFromFile(path);
			// Read the font's names; on failure the defaults below are used
			try {
				FileInfo info2 = ArchiveWalker.getFileInfo(path);
				FontFileParser parser = new FontFileParser();
				FontDataHolder source = new FontDataHolder();
				source.data = null;
				parser.dataHolder = source;
				// fontCount starts at 1 before the header is read, and whatever it holds after
				// parsing becomes the key, e.g. "(1)".
				parser.fontCount = 1;
				parser.file = info2;
				// The parser is closed even when reading the header or name table throws.
				try {
					parser.readHeader();
					parser.readNameTable();
				} finally {
					parser.close();
				}
				pdfInfo = parser;

				// Choosing the full name: with no current locale, the default name is used. If the
				// parser's locale equals the current one and a localized name exists, that name is
				// used. Otherwise findName with id 4 is tried for the locale's language code, then
				// the default; e.g. a French locale against an English-parsed font tries the
				// French code first.
				Locale locale = ResHelper.currentLocale;
				String fullName;
				if (locale == null) {
					fullName = pdfInfo.defaultFullName;
				} else if (!locale.equals(pdfInfo.locale) || (fullName = pdfInfo.localizedFullName) == null) {
					fullName = pdfInfo.findName(4, FontFileParser.toLanguageCode(locale));
					if (fullName == null) {
						fullName = pdfInfo.defaultFullName;
					}
				}

				// The family name follows the same steps, looked up with id 1.
				Locale familyLocale = ResHelper.currentLocale;
				String familyName;
				if (familyLocale == null) {
					familyName = pdfInfo.defaultFamilyName;
				} else if (!familyLocale.equals(pdfInfo.locale) || (familyName = pdfInfo.localizedFamilyName) == null) {
					familyName = pdfInfo.findName(1, FontFileParser.toLanguageCode(familyLocale));
					if (familyName == null) {
						familyName = pdfInfo.defaultFamilyName;
					}
				}

				// Index 0 becomes the title, 1 the upper-cased family name used as description,
				// and 2 the font count used as key, as copied below.
				backend = new String[]{fullName, (familyName + "").toUpperCase(ResHelper.currentLocale), "(" + pdfInfo.fontCount + ")"};
			} catch (Throwable th) {
				AppLog.errorTagged1("FontViewerAct", StringUtils2.describe(th));
			} finally {
				ByteUtils2.closeStream(pdfInfo);
			}

			if (backend != null) {
				entry.key = backend[2];
				entry.description = backend[1];
				entry.title = backend[0];
			}
		} catch (Throwable th) {
			AppLog.errorLabeled("FontViewerAct", "READ", StringUtils2.describe(th));
		} finally {
			// Runs whether or not anything above failed, and fills only the fields that are still
			// empty.
			if (StringUtils2.isEmpty(entry.title)) {
				entry.title = StringUtils2.capitalizeWords(entry.icon.getName());
			}

			if (StringUtils2.isEmpty(entry.description)) {
				entry.description = ResHelper.getString(StringResourceIds.unknown);
			}

			if (StringUtils2.isEmpty(entry.key)) {
				entry.key = "(0)";
			}

			// tempId is null when the file was read in place.
			SdStorage.delete(tempId, false);
		}

		synchronized (this.fontEntries) {
			// A load thread that has been replaced by a newer one drops its entry.
			Thread current = Thread.currentThread();
			// Callers on any thread that is not an InterruptibleThread always add their entry.
			if (current instanceof InterruptibleThread && current != this.loadThread) {
				return;
			}
			this.fontEntries.add(entry);
		}
	}

	/** The bar's back button: the same as the back key. */
	public final void onToggleClick() { onBackPressed(); }

	/**
	 * Builds the popup from the font menu resource. The enter-text item is kept unchanged, print
	 * is removed when FeatureFlags.canPrint() is false, and every other title gets an ellipsis
	 * suffix. The popup is anchored to the overflow button.
	 */
	public final void showOverflowMenu() {
		ArrayList<MenuItem2> menuItems = Bytes.loadMenuItems(this, MenuResourceIds.font_menu);
		Iterator<MenuItem2> iterator = menuItems.iterator();
		while (iterator.hasNext()) {
			MenuItem2 item = iterator.next();
			int menuId = item.id;
			if (menuId == ResourceIds2.menu_enter_text) {
				continue;
			} else if (menuId == ResourceIds2.menu_print) {
				if (!FeatureFlags.canPrint()) {
					iterator.remove();
				}
				continue;
			} else {
				item.title = BuilderUtil.titleWithSuffix(item, new StringBuilder(), "\u2026");
			}
		}

		MenuItemAdapter adapter = new MenuItemAdapter(this, menuItems, DimenIds.popup_item_height, 0);
		lifecycleHelper.setAdapter(adapter, 0);
		lifecycleHelper.setOnItemClickListener(this.itemClickListener);
		lifecycleHelper.showAt(findViewById(ResourceIds2.overflow));
	}

	/** Same as {@link #loadFromIntent(Intent)}. */
	public final void loadFont(Intent intent) { loadFromIntent(intent); }

	/**
	 * The old loader is only asked to stop. Its later entries are still rejected, because
	 * loadThread is swapped under the same lock that clears the list, so no stale entry can land
	 * between the clear and the swap.
	 */
	public final void loadFromIntent(Intent intent) {
		if (this.loadThread != null && !this.loadThread.isInterrupted()) {
			this.loadThread.interrupt();
		}
		this.resultCount = NONE;
		synchronized (this.fontEntries) {
			this.fontEntries.clear();
			this.loadThread = new InterruptibleThread(new TaskRunnable3(this, intent, (byte) 19));
		}
		// The spinner is shown before the new thread starts.
		setLoading(true);
		this.loadThread.start();
	}

	/**
	 * While value is true the spinner shows and spins (0 is VISIBLE, 8 is GONE). The empty text
	 * appears only when not loading and the list has an adapter that is empty; with no adapter
	 * yet, as right after onCreate, it stays hidden.
	 */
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

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(UiResourceIds.page_font_viewer);
		setTitle(ResHelper.getString(StringResourceIds.font_viewer));
		// The views must be found before setLoading(false), which dereferences loadingView,
		// listView and emptyView; the load is started last.
		this.listView = (MiListView) findViewById(ResourceIds2.list);
		this.listView.setOnItemClickListener(new FontItemClickListener(this, (byte) 0));
		this.loadingView = (MiCircleView) findViewById(ResourceIds2.loading_view);
		this.emptyView = (TextView) findViewById(ResourceIds2.dialog_empty_view);
		this.emptyView.setTextColor(SkinManager.getColorValue("TEXT_POPUP_PRIMARY", "#000000"));
		this.emptyView.setText(ResHelper.getString(StringResourceIds.no_item));
		setupTitleBar(false, this.menuClickHandler, StringResourceIds.exit);
		ImageView overflow = (ImageView) findViewById(ResourceIds2.overflow);
		overflow.setTag(ResHelper.getString(StringResourceIds.menu));
		ViewUtils.setBackgroundCompat(overflow, SkinManager.getButtonMainBg());
		overflow.setImageDrawable(SkinManager.getPressedDrawable(DrawableIds.button_overflow_main, null, false));
		overflow.setScaleType(ImageView.ScaleType.CENTER);
		overflow.setOnClickListener(this.menuClickHandler);
		overflow.setOnLongClickListener(longClickListener);
		// -1 is MATCH_PARENT for the height; the width is the bar button width less padding.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.barButtonWidth - ScreenUtil.padding5, -1);
		overflow.setLayoutParams(layoutParams);
		finishTitleBar();
		// Sample text comes from the "font_text" preference, falling back to a pangram.
		this.sampleText = AppImpl.preferences.getString("font_text", "The quick brown fox jumps over the lazy dog.");
		setLoading(false);
		this.listView.setOnTouchListener(new FontListTouchListener(this));
		loadFromIntent(getIntent());
	}

	@Override
	public final void onDestroy() {
		// Stops the spinner and asks any loader still running to stop.
		this.loadingView.stopSpinning();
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
		// A new intent to the running activity restarts the load and discards the old list.
		loadFromIntent(intent);
	}
}
