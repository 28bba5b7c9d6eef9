/*
 * Runs the settings screen: showPage inflates the page and buildSettingsList turns each settings
 * entry into a clickable row, whose view id sends clicks through onClick to the dialog for that
 * section. Skins travel as 100-slot string lists indexed by SkinManager.keyList, with slot 99
 * holding the author. They are saved as serialized strings in the "Skins" preferences;
 * showSkinsDialog lists them and showSkinDialog edits one. Static helpers open links, store pages,
 * the localizer and export pickers, and check for updates under a throttle kept in static fields.
 * onCreate must load the check icons before showPage, and every change reported back is a bit in
 * resultFlags, passed to setResult.
 */
package com.fenbemex.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenbemex.AppImpl;
import com.fenbemex.providers.DocProvider;
import com.fenbemex.providers.FileProvider;
import com.fenbemex.widgets.MiEditText;
import com.fenbemex.widgets.MiScrollView;
import com.fenbemex.widgets.MiTextView;

import java.io.File;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import libs.Action3;
import libs.ActionClickListener2;
import libs.ActionWrapper;
import libs.Addon;
import libs.AddonRegistry;
import libs.AppContext;
import libs.AppLog;
import libs.AppSettings;
import libs.ArchiveWalker;
import libs.BaseDialog;
import libs.BuilderHelper;
import libs.BuilderUtil;
import libs.ByteUtils2;
import libs.CallbackClickListener;
import libs.CancelChecks;
import libs.CharStringBase;
import libs.CharacterFilter;
import libs.CipherSpec3;
import libs.ClickHandler2;
import libs.ColorPickerOkListener;
import libs.ColorTextWatcher;
import libs.ColorUtils;
import libs.ColorWheelListener;
import libs.ColorWheelView;
import libs.ComparatorAdapter;
import libs.ComparatorWrapper;
import libs.ConnectionManager;
import libs.DeviceInfo;
import libs.PreferenceDialogListener;
import libs.DialogHolder;
import libs.DimenIds;
import libs.DismissListener;
import libs.DrawableIds;
import libs.ExportListener;
import libs.FeatureFlags;
import libs.FileBrowserDialog;
import libs.FileInfo;
import libs.FileUtils2;
import libs.FocusUtils;
import libs.FontChangeListener;
import libs.HashUtils;
import libs.IconIds;
import libs.ImageUtils;
import libs.InterruptibleProgressListener;
import libs.InterruptibleThread;
import libs.ItemClickListener3;
import libs.ItemComparator;
import libs.ItemSelectListener;
import libs.KeyComparator;
import libs.LinkClickListener;
import libs.ListActionListener;
import libs.ListAlertDialog;
import libs.ListResourceIds;
import libs.LongClickHandler;
import libs.MenuItem2;
import libs.MessageDialog;
import libs.NetworkUtils;
import libs.OptionItemListener;
import libs.PackageHelper;
import libs.PageActivity;
import libs.PlayerTask2;
import libs.PreferenceActionListener;
import libs.PreferenceDismissListener;
import libs.PreferenceSwitchListener;
import libs.PreviewWatcher;
import libs.RefreshHelper;
import libs.ResHelper;
import libs.ResourceIds2;
import libs.RippleEffect;
import libs.ScanOptions;
import libs.ScreenUtil;
import libs.SettingsClickListener;
import libs.SettingsItems;
import libs.SettingsRowListener;
import libs.ShareUtils;
import libs.SkinListClickListener;
import libs.SkinManager;
import libs.SkinSeekBarListener;
import libs.StorageRegistry;
import libs.StreamFetcher;
import libs.StringHelper;
import libs.StringResourceIds;
import libs.StringUtils2;
import libs.StyledSpan;
import libs.TaskListLoader;
import libs.Toaster;
import libs.UiResourceIds;
import libs.UpdateCheckTask;
import libs.UrlParams;
import libs.UsbHelper;
import libs.ViewUtils;
import libs.ZipArchive;
import libs.ZipProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the View.OnClickListener, so every row built by buildSettingsList can
 * hand its clicks to onClick, which tells the rows apart by view id.
 */
public class PreferenceActivity extends PageActivity implements View.OnClickListener {

	/**
	 * Time in milliseconds of the last automatic update check. checkForUpdates ignores another
	 * automatic check that comes within 5000 ms of it.
	 */
	public static long lastUpdateCheck;
	/**
	 * showColorPicker sets this to false before it builds a picker; nothing else in this class
	 * sets it.
	 */
	public static boolean colorPickerShowing;
	/**
	 * Set when an automatic update check starts, and it blocks further automatic checks while set.
	 * In this class it is cleared only on the no-connection path of checkForUpdates.
	 */
	public static boolean updateInProgress;
	/**
	 * Built once, when the class loads. Upper-casing uses the root locale so the result does not
	 * depend on the device language, and the trailing newline puts the skin signature that
	 * showSkinsDialog appends on a line of its own.
	 */
	public static final String themeHeader = ResHelper.getString(StringResourceIds.theme).toUpperCase(Locale.ROOT) + "\n";
	/**
	 * Bits reported to the caller through setResult: 2 from finishWithExtra and 4 from a skin
	 * reset or reload. Each call ORs its bit into this field before passing the whole value, so
	 * earlier bits are kept: a language change followed by a skin reload reports 6.
	 */
	public int resultFlags;
	/**
	 * Loaded in onCreate and null before then. It marks switch and component rows that are on, and
	 * checkOffIcon marks those that are off.
	 */
	public Drawable checkOnIcon;
	public Drawable checkOffIcon;
	/** The same icons as checkOnIcon and checkOffIcon, under the names other classes use. */
	public Drawable checkedIcon, uncheckedIcon;
	public InterruptibleThread workerThread;
	/**
	 * The skin editor now open, if any. showSkinDialog dismisses one that is still showing before
	 * it builds the next.
	 */
	public MessageDialog skinDialog;
	/**
	 * The 100-slot value list that the skin editor works on: one string per key at its keyList
	 * index, with the author in slot 99. The editor's listeners are built with this activity, and
	 * the rows read their starting values from this list.
	 */
	public List skinValues;
	/**
	 * Becomes true once showSkinsDialog has shown the skin list.
	 */
	public boolean skinsShown;
	public ListAlertDialog listDialog;
	/**
	 * A single listener serves the page's exit option; showPage passes it to showOption each time
	 * it rebuilds the page.
	 */
	public final PreferenceActionListener exitListener = new PreferenceActionListener(this, (byte) 2);
	/**
	 * One listener is shared by every color swatch row in the skin editor. Each row is added with
	 * its keyList index as its id.
	 */
	public final PreferenceActionListener colorSwatchListener = new PreferenceActionListener(this, (byte) 4);

	/**
	 * Joins "v", the version name with digits localized, two spaces, a build mark ("B", or the
	 * Persian-locale mark) and the version code. For versionName 2.1 and code 300 outside Persian,
	 * this reads "v2.1  B300", provided localizeDigits and formatLong leave Latin digits
	 * unchanged.
	 */
	public static String versionLabel(PackageInfo packageInfo) {
		return StringHelper.concatFive("v", ResHelper.localizeDigits(packageInfo.versionName), "  ",
				ResHelper.isPersian ? "\u0634" : "B", ResHelper.formatLong(PackageHelper.getVersionCode(packageInfo), false));
	}

	/**
	 * Opens the settings screen, as the menu's settings item starts it (request code 111); it
	 * opens at its start, whichever entry {@code key} names. False when it could not be started.
	 */
	public static boolean openPreference(Activity activity, String key) {
		// Any failure to build or start the intent is logged and returns false, so callers get a
		// result instead of an exception.
		try {
			Intent intent = new Intent(activity, PreferenceActivity.class);
			// Binding the intent to this app's own package keeps it from resolving to another app.
			intent.setPackage(AppContext.packageName());
			// ViewUtils decides whether the intent needs extra preparation before it is started.
			if (ViewUtils.shouldPrepare(intent)) {
				ViewUtils.prepareIntent(intent);
			}
			// Request code 111 lets the calling activity recognise this screen's result, the
			// resultFlags bits, when the result comes back.
			ViewUtils.startActivityForResult(activity, intent, 111);
			return true;
		} catch (Throwable t) {
			AppLog.errorTagged("PrefAct", StringUtils2.toStackTrace(t));
			return false;
		}
	}

	/**
	 * Shows a web address in the app's own viewer when AppImpl.useInternalViewer is set. Otherwise
	 * openUrl hands it to whatever app takes a VIEW intent. The result is false only when starting
	 * fails.
	 */
	public static boolean openUrlInApp(Activity activity, String url) {
		try {
			if (!AppImpl.useInternalViewer) {
				return openUrl(activity, url);
			}
			Intent intent = new Intent(activity, ContentViewerActivity.class);
			intent.setPackage(AppContext.getPackageName());
			// The data is typed as HTML, so the content viewer treats the address as a page to
			// render.
			ViewUtils.setDataWithMime(intent, Uri.parse(url), "text/html", true);
			ViewUtils.startActivitySafe(activity, intent, null);
			return true;
		} catch (Throwable t) {
			AppLog.errorTagged("PrefAct", StringUtils2.toStackTrace(t));
			return false;
		}
	}

	/**
	 * Opens an add-on's page. Unless the registry is in state 0 or 1, it goes to the store.
	 * Otherwise it opens the site's add-on page with the device's first listed ABI, such as
	 * "arm64-v8a", appended after "a=". Either failure ends in a "failed" toast.
	 */
	public static void openAddonPage(Activity activity, String pkg) {
		if (!AddonRegistry.isStateOne() && !AddonRegistry.isStateZero()) {
			openPlayStore(activity, pkg);
			return;
		}
		if (AppImpl.useInternalViewer) {
			// The path is "/addons/" + package + "?p=false&a=" + first ABI. openSiteUrl puts the
			// site host in front of it and opens it in the app's viewer.
			if (!openSiteUrl(activity,
					BuilderUtil.builderOf("/addons/", pkg, "?p=false&a=").append(DeviceInfo.getAbis()[0]).toString())) {
				// Any toast still showing is cancelled before the failure message is shown.
				Toaster.cancelToast();
				Toaster.showMessage(StringResourceIds.failed);
				return;
			}
		} else if (!openUrl(activity, BuilderUtil.builderOf("https://app.example/addons/", pkg, "?p=false&a=")
				.append(DeviceInfo.getAbis()[0]).toString())) {
			Toaster.cancelToast();
			Toaster.showMessage(StringResourceIds.failed);
		}
	}

	/** An add-on picked from the add-ons list: its page is opened (see openAddonPage). */
	public static void applySelection(Activity activity, String pkg) { openAddonPage(activity, pkg); }

	/**
	 * When the store app's package is installed, a market link opens it directly. Without that
	 * package, the store's web page is shown in the app's viewer if the viewer is enabled, and
	 * otherwise in an external app. A failed start shows the "failed" toast.
	 */
	public static void openPlayStore(Activity activity, String pkg) {
		boolean hasPlayStore = PackageHelper.isPackageInstalled("com.android.vending");
		if (!hasPlayStore && AppImpl.useInternalViewer) {
			openUrlInApp(activity, "https://play.google.com/store/apps/details?id=" + pkg);
			return;
		}
		if (!openUrl(activity, hasPlayStore ? StringHelper.concatTwo("market://details?id=", pkg)
				: StringHelper.concatTwo("https://play.google.com/store/apps/details?id=", pkg))) {
			Toaster.cancelToast();
			Toaster.showMessage(StringResourceIds.failed);
		}
	}

	/**
	 * Starts the localizer on the folder of the given locale. The folder is passed as a
	 * FileProvider content URI, with the locale name and an "internal" flag as extras. A start
	 * error is logged and toasted, not thrown.
	 */
	public static void openLocalizer(Activity activity, String locale) {
		Intent intent = new Intent(activity, LocalizeActivity.class);
		intent.setPackage(AppContext.getPackageName());
		FileInfo fileInfo = FileUtils2.toFileInfo(ResHelper.getLocaleDir(locale));
		intent.putExtra("locale", locale);
		intent.putExtra("internal", true);
		intent.setData(FileProvider.buildUri(fileInfo));
		try {
			ViewUtils.startActivitySafe(activity, intent, null);
		} catch (Throwable t) {
			AppLog.errorTagged("PrefAct", StringUtils2.toStackTrace(t));
			Toaster.showMessage(StringResourceIds.failed);
		}
	}

	/**
	 * Lists the entries under path, sorts them with ItemComparator and turns each into a row
	 * through ResHelper.createLocaleItem. Rows that come back null are left out, so the result can
	 * be shorter than the listing.
	 */
	public static ArrayList buildSkinItems(String path, boolean withActions, Drawable actionDrawable) {
		ArrayList entries = ArchiveWalker.listEntries(path);
		new ItemComparator().sortList(entries);
		ArrayList items = new ArrayList<>();
		int size = entries.size();
		int i = 0;
		while (i < size) {
			Object entry = entries.get(i);
			i++;
			MenuItem2 item = ResHelper.createLocaleItem((FileInfo) entry, actionDrawable, withActions);
			if (item != null) {
				items.add(item);
			}
		}
		return items;
	}

	/**
	 * Gathers text from the clipboard: every item of the primary clip on the newer API, or the
	 * single text on the older one. Each text is split into lines, and a line counts as a skin
	 * only when SkinManager.parseColorList yields more than 50 values. Skin lines are added to
	 * SkinManager.entries once each, so pasting the same skin twice still adds it only once.
	 */
	public static void importClipboardSkins() {
		ArrayList texts = new ArrayList<>();
		Context context = AppContext.context;
		if (FeatureFlags.hasNewClipboard()) {
			ClipboardManager clipboard = (ClipboardManager) context.getSystemService("clipboard");
			if (clipboard != null && clipboard.hasPrimaryClip()) {
				ClipData clip = clipboard.getPrimaryClip();
				if (clip != null && clip.getItemCount() > 0) {
					for (int i = 0; i < clip.getItemCount(); i++) {
						// coerceToText turns items that are not text, such as URIs or intents,
						// into text, so no clip item is dropped because of its type.
						texts.add(clip.getItemAt(i).coerceToText(context));
					}
				}
			}
		} else {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService("clipboard");
			if (clipboard != null && clipboard.hasText()) {
				texts.add(clipboard.getText());
			}
		}
		int size = texts.size();
		int index = 0;
		while (index < size) {
			Object text = texts.get(index);
			index++;
			ArrayList lines = StringUtils2.splitNonEmpty('\n', 0, 0, String.valueOf((CharSequence) text));
			int lineCount = lines.size();
			int lineIndex = 0;
			while (lineIndex < lineCount) {
				String line = (String) lines.get(lineIndex);
				lineIndex++;
				// Blank lines are skipped before any parsing is tried.
				if (StringUtils2.isEmpty(line)) {
					continue;
				}
				ArrayList colors = SkinManager.parseColorList(line);
				// A line that does not parse, or that yields 50 values or fewer, is ignored
				// without a message.
				if (colors != null && colors.size() > 50) {
					ArrayList entries = SkinManager.entries;
					if (!entries.contains(line)) {
						entries.add(line);
					}
				}
			}
		}
	}

	/**
	 * Puts the site host in front of path, for example "/addons/…", and shows the result through
	 * openUrlInApp.
	 */
	public static boolean openSiteUrl(Activity activity, String path) {
		return openUrlInApp(activity, "https://app.example".concat(path));
	}

	/**
	 * Records name as the saved customized skin even when it is empty. Only a non-empty name
	 * writes the serialized colors under that name in the "Skins" preferences. A null colors list
	 * sets the in-memory list to the default skin list. The callback runs in every case, saved or
	 * not.
	 */
	public static void saveSkin(String name, List colors, Action3 callback) {
		AppImpl.preferences.setSavedCustomized(name);
		if (!StringUtils2.isEmpty(name)) {
			AppSettings settings = AppImpl.preferences;
			String serialized = SkinManager.serializeColors(colors);
			SharedPreferences.Editor editor = AppSettings.getPreferences("Skins").edit();
			editor.putString(name, serialized);
			// commit writes synchronously, so a loadSkins call made after this method returns
			// already finds the new entry.
			editor.commit();
			settings.unusedList = colors == null ? AppSettings.defaultSkinList() : colors;
		}
		if (callback != null) {
			callback.perform();
		}
	}

	/**
	 * The key is the file's path plus "?h=" and a CRC-32 of the file's name with ".FenbeMex"
	 * appended. The hash depends only on the name, so the same FileInfo always gives the same key.
	 * getBytes uses the platform's default charset.
	 */
	public static String buildLinkKey(FileInfo fileInfo) {
		return fileInfo.path + "?h=" + HashUtils.hashBytes("CRC-32", (fileInfo.getName() + ".FenbeMex").getBytes());
	}

	/** Same as {@link #buildLinkKey(FileInfo)}. */
	public static String getSource(FileInfo fileInfo) { return buildLinkKey(fileInfo); }

	/**
	 * Adds one skin row, but only when value parses to more than 50 colors; otherwise nothing is
	 * added. The summary is slot 99 of the colors, a newline, then a state: "<SELECTED> + <NIGHT
	 * MODE>" in capitals when the skin is both selected and the night-mode skin, only the
	 * night-mode label when it is night-mode but not selected, and nothing when it is neither. The
	 * row's data is {name, value}.
	 */
	public static void addSkinItem(int id, List items, String name, CharSequence value, String selectedName) {
		if (!StringUtils2.isEmpty(value)) {
			ArrayList colors = SkinManager.parseColorList(value);
			if (colors != null && colors.size() > 50) {
				BitmapDrawable icon = buildSkinThumbnail(colors);
				// The night-mode match compares this row's name with the skin name stored in
				// preferences.
				boolean isNightSkin = name.equals(AppImpl.preferences.getSkinName());
				boolean isSelected = name.equals(selectedName);
				String state = "";
				// x_selected is formatted with an empty argument and then trimmed, which leaves
				// only the label text without a blank placeholder.
				String selectedLabel = ResHelper.formatString(StringResourceIds.x_selected, ResHelper.currentLocale,
						new Object[] { "" }).trim().toUpperCase(Locale.getDefault());
				String nightLabel = ResHelper.getString(StringResourceIds.night_mode).toUpperCase(Locale.getDefault());
				StringBuilder summary = StringHelper.builderOfPair((String) colors.get(99), "\n");
				if (isSelected) {
					StringBuilder selectedBuilder = StringHelper.builderOf(selectedLabel);
					if (isNightSkin) {
						state = StringHelper.concatTwo(" + ", nightLabel);
					}
					state = selectedBuilder.append(state).toString();
				} else if (isNightSkin) {
					state = nightLabel;
				}
				String text = summary.append(state).toString();
				MenuItem2 item = new MenuItem2(id, icon, name, text, new Object[] { name, value });
				if (items != null && !items.contains(item)) {
					// Items go to the front of the list, so the last one added is shown first.
					// Duplicates are detected by MenuItem2 equality.
					items.add(0, item);
				}
			}
		}
	}

	/**
	 * Copies each checked locale folder into the app's "locales" folder. Progress advances for
	 * every row, checked or not, so the bar always reaches total. Rows whose first argument is
	 * false are skipped, and the third argument holds the source folder. A cancelled thread
	 * returns null before the next copy. Otherwise the result is the locale name from the last
	 * copy, or "" when nothing was copied or the last copy failed.
	 */
	public static String uploadLocales(Activity activity, ArrayList items, InterruptibleThread thread) {
		File localesDir = ShareUtils.getFilesFile("locales");
		int total = items.size();
		int size = items.size();
		String result = "";
		int done = 0;
		int i = 0;
		while (i < size) {
			Object entry = items.get(i);
			i++;
			MenuItem2 item = (MenuItem2) entry;
			done++;
			DialogHolder.updateProgress(activity, done, total);
			if (!(Boolean) item.getArg(0)) {
				continue;
			}
			if (CancelChecks.isCancelled(thread)) {
				return null;
			}
			result = copyResources((FileInfo) item.getArg(2), localesDir.getPath());
		}
		return result;
	}

	/**
	 * UrlParams.parse builds the Uri, which is logged before the start attempt. The result is true
	 * only when startActivitySafe did not throw.
	 */
	public static boolean openUrl(Activity activity, String url) {
		Intent intent = new Intent("android.intent.action.VIEW");
		Uri uri = UrlParams.parse(url);
		ViewUtils.setData(intent, uri);
		AppLog.debugTagged("URL", uri.toString());
		try {
			ViewUtils.startActivitySafe(activity, intent, null);
			return true;
		} catch (Throwable t) {
			AppLog.errorTagged("START_ACTIVITY", StringUtils2.toStackTrace(t));
			return false;
		}
	}

	// 1001 marks an unset color
	public static int colorFor(String key, List colors) {
		// The saved value at the key's keyList index is used when it parses. When it is empty or
		// does not parse, or when colors is null, the current skin's raw value is used instead,
		// with "#000000" as its default, and a value that still will not parse gives 1001. So
		// colorFor(key, null) gives the color in use now.
		if (colors != null) {
			String value = (String) colors.get(SkinManager.keyList.indexOf(key));
			if (!StringUtils2.isEmpty(value)) {
				try {
					return Color.parseColor(value);
				} catch (Throwable ignored) {
				}
			}
		}
		return ColorUtils.parseColorOrDefault(1001, SkinManager.getRawColor(key, "#000000"));
	}

	/**
	 * Automatic checks (userRequested false) run only in registry state 1, never while one is
	 * already running, and never within 5000 ms of the last one. A call 3000 ms after the last
	 * returns at once; one made 6000 ms after records the new time and goes on. A user request
	 * skips both the state test and the throttle. Without a connection, notify shows a toast and
	 * the in-progress flag is cleared; otherwise UpdateCheckTask runs on a new thread.
	 */
	public static void checkForUpdates(boolean notify, boolean userRequested) {
		if (userRequested || AddonRegistry.isStateOne()) {
			if (!userRequested) {
				long now = System.currentTimeMillis();
				if (updateInProgress || now - lastUpdateCheck <= 5000L) {
					return;
				}
				updateInProgress = true;
				lastUpdateCheck = now;
			}
			if (!NetworkUtils.isConnected(AppContext.context)) {
				if (notify) {
					Toaster.showMessage(StringResourceIds.check_connection);
				}
				updateInProgress = false;
				return;
			}
			new InterruptibleThread(new UpdateCheckTask(userRequested, notify)).start();
		}
	}

	/**
	 * An empty locale is ignored. Otherwise the locale is stored under "default_locale" with a
	 * synchronous commit, copied into settings.defaultLocale for code that reads the field, and
	 * applied to resources as a tag.
	 */
	public static void setDefaultLocale(String locale) {
		if (!StringUtils2.isEmpty(locale)) {
			AppSettings settings = AppImpl.preferences;
			SharedPreferences.Editor editor = settings.editor;
			editor.putString("default_locale", locale);
			editor.commit();
			settings.defaultLocale = locale;
			ResHelper.applyLocaleTag(locale);
		}
	}

	/**
	 * Reads every entry of the "Skins" preferences and sorts the names with KeyComparator, wrapped
	 * to fit Arrays.sort. The LinkedHashMap then keeps that sorted order when it is iterated. Each
	 * value goes through "" + so that every value is a string.
	 */
	public static LinkedHashMap loadSkins() {
		LinkedHashMap skins = new LinkedHashMap<>();
		Map all = AppSettings.getPreferences("Skins").getAll();
		if (all != null) {
			String[] names = (String[]) all.keySet().toArray(new String[0]);
			KeyComparator comparator = new KeyComparator((byte) 14);
			Arrays.sort(names, new ComparatorWrapper(new ComparatorAdapter(comparator, (byte) 1)));
			for (String name : names) {
				skins.put(name, "" + all.get(name));
			}
		}
		return skins;
	}

	/**
	 * Appends an update's details to editable: two line breaks, each changelog line, and then a
	 * download link and checksums unless hideDownload is set. A line that ends in ":" or is empty
	 * is written as small plain text, like a heading; any other line gets a "• " bullet. getString
	 * throws JSONException for an item it cannot read, and the exception goes to the caller.
	 */
	public static void appendChangelog(JSONObject json, String downloadUrl, Editable editable, int linkColor,
			int textColor, boolean hideDownload) throws JSONException {
		editable.append("\n");
		editable.append("\n");
		JSONArray changelog = json.optJSONArray("changelog");
		if (changelog != null) {
			for (int i = 0; i < changelog.length(); i++) {
				String line = changelog.getString(i);
				if (!line.endsWith(":") && !StringUtils2.isEmpty(line)) {
					editable.append(ShareUtils.buildStyledTitle("", textColor, "\u2022 ".concat(line)));
				} else {
					int size = ScreenUtil.textSizeSmall;
					editable.append(ShareUtils.buildStyledText(line, " ", textColor, size, size, null));
				}
				editable.append("\n");
			}
		}
		if (!hideDownload) {
			// The link's text is the download string. A click runs LinkClickListener mode 0 with
			// downloadUrl.
			editable.append("").append("   ").append(ShareUtils.buildStyledText("",
					ResHelper.getString(StringResourceIds.download), linkColor, 0, ScreenUtil.textSizeSecondary,
					new LinkClickListener((byte) 0, downloadUrl)));
			editable.append("\n");
		}
		JSONObject checksums;
		// hideDownload hides the checksums as well as the link.
		if (hideDownload) {
			checksums = null;
		} else {
			checksums = json.optJSONObject("checksums");
		}
		if (checksums != null) {
			editable.append("\n");
			// optString gives "" for a missing key, so an absent hash writes nothing.
			String md5 = checksums.optString("md5");
			if (!StringUtils2.isEmpty(md5)) {
				editable.append(ShareUtils.buildStyledText("MD5:", " ", textColor, ScreenUtil.textSizeSmall, 0, null));
				editable.append("\n");
				// A hash value is clickable: LinkClickListener gets mode 1 and the text for MD5,
				// and mode 2 for SHA-1 further down.
				editable.append("").append(ShareUtils.buildStyledText("", md5, linkColor, 0, ScreenUtil.textSizeSmall,
						new LinkClickListener((byte) 1, md5)));
				editable.append("\n");
			}
			String sha1 = checksums.optString("sha-1");
			if (!StringUtils2.isEmpty(sha1)) {
				editable.append(ShareUtils.buildStyledText("SHA-1:", " ", textColor, ScreenUtil.textSizeSmall, 0, null));
				editable.append("\n");
				editable.append("").append(ShareUtils.buildStyledText("", sha1, linkColor, 0, ScreenUtil.textSizeSmall,
						new LinkClickListener((byte) 2, sha1)));
				editable.append("\n");
			}
			editable.append("\n");
		}
		editable.append("\n");
	}

	/**
	 * Formats the current time with the given pattern using the English locale, so month and day
	 * names do not follow the app language. A pattern that SimpleDateFormat rejects is logged and
	 * gives null.
	 */
	public static String formatNow(String datePattern) {
		try {
			return new SimpleDateFormat(datePattern, Locale.ENGLISH).format(Long.valueOf(System.currentTimeMillis()));
		} catch (Throwable t) {
			AppLog.errorTagged("PrefAct", StringUtils2.toStackTrace(t));
			return null;
		}
	}

	/**
	 * Turns each pasted skin text in SkinManager.entries into a row named by its position, "Skin
	 * 1", "Skin 2" and so on, whose id is the hash of the text. None is marked selected, because
	 * the selected name passed is "". addSkinItem puts each row at the front, so the last pasted
	 * skin is shown first.
	 */
	public static void addSkinEntries(List items) {
		ArrayList entries = SkinManager.entries;
		int size = entries.size();
		int number = 1;
		int i = 0;
		while (i < size) {
			Object entry = entries.get(i);
			i++;
			CharSequence value = (CharSequence) entry;
			addSkinItem(StringUtils2.hashString(value.toString()), items, "Skin " + number, value, "");
			number++;
		}
	}

	/**
	 * Builds "<prefix>: <version> <build mark>" followed by the code, a space and a short ABI tag.
	 * The first ABI maps like this: one containing "arm64-v8a" gives "arm64", "armeabi" gives
	 * "arm", "x86_64" gives "x64", and plain "x86" keeps "x86". Anything else, an empty value or a
	 * failed lookup gives "".
	 */
	public static String buildAboutVersion(PackageInfo packageInfo, int prefixResId) {
		String prefix = ResHelper.getString(prefixResId);
		String version = ResHelper.localizeDigits(packageInfo.versionName);
		String build = ResHelper.isPersian ? "\u0634" : "B";
		String code = ResHelper.formatLong(PackageHelper.getVersionCode(packageInfo), false);
		String abi = "x86";
		try {
			String mainAbi = DeviceInfo.getAbis()[0];
			if (!StringUtils2.isEmpty(mainAbi)) {
				if (mainAbi.contains("arm64-v8a")) {
					abi = "arm64";
				} else if (mainAbi.contains("armeabi")) {
					abi = "arm";
				} else if (mainAbi.contains("x86_64")) {
					abi = "x64";
				} else if (!mainAbi.contains("x86")) {
					abi = "";
				}
			} else {
				abi = "";
			}
		} catch (Throwable t) {
			abi = "";
		}
		return StringHelper.appendThree(new StringBuilder().append(prefix).append(": ").append(version).append(" ")
				.append(build), code, " ", abi);
	}

	/**
	 * The caller passes the icon that matches checked, because the row shows exactly the drawable
	 * it is given.
	 */
	public static MenuItem2 createSwitchItem(int titleResId, boolean checked, Drawable checkedIcon, String text,
			String summary) {
		MenuItem2 item = new MenuItem2(titleResId, checkedIcon, text, summary);
		item.setChecked(checked);
		return item;
	}

	/**
	 * Opens a folder browser titled Export, with Save as its OK button. ExportListener receives
	 * the type, data, name, dialog and activity and carries out the save when OK is pressed.
	 */
	public static void showExportDialog(Activity activity, int type, String data, String name) {
		FileBrowserDialog dialog = new FileBrowserDialog(activity, ResHelper.getString(StringResourceIds.export),
				StorageRegistry.getStorageIcon(), true, false, null);
		ExportListener listener = new ExportListener(type, data, name, dialog, activity);
		BaseDialog baseDialog = dialog;
		baseDialog.okListener = listener;
		baseDialog.setOkLabel(StringResourceIds.save);
		baseDialog.showDialog(false);
	}

	/**
	 * Zips sourceFile alone into outputPath at compression level 5. The progress listener is bound
	 * to the calling thread, so an interrupt on that thread can stop the work. The result is the
	 * new file, reported to the media store, or null when the file is missing, empty, or any step
	 * throws. The stream is closed in every case.
	 */
	public static FileInfo zipFileToTemp(FileInfo sourceFile, String outputPath) {
		Thread thread = Thread.currentThread();
		OutputStream outStream = null;
		try {
			ArrayList fileList = new ArrayList<>();
			fileList.add(sourceFile);
			outStream = ArchiveWalker.openWriteStream(0L, outputPath);
			ScanOptions options = new ScanOptions();
			options.level = 5;
			InterruptibleProgressListener progressListener = new InterruptibleProgressListener(thread, (byte) 2);
			ZipProvider.loadArchive(new ZipArchive(), outStream, options, fileList, null, progressListener);
			FileInfo outputFile = ArchiveWalker.findFileInfo(outputPath);
			if (outputFile == null || outputFile.size <= 0L) {
				return null;
			}
			RefreshHelper.refreshMediaStore(outputFile);
			return outputFile;
		} catch (Throwable t) {
			AppLog.errorFormat("PrefAct", "ZIP_IT", StringUtils2.toStackTrace(t));
			return null;
		} finally {
			ByteUtils2.closeStream(outStream);
		}
	}

	/**
	 * Copies every child of sourceFolder into targetPath/<folder name>. Each child is streamed
	 * into a single cache file, named by the time plus ".local", and then moved to its final name.
	 * A failed upload or move throws; the error is logged, shown as a toast, and the result is "".
	 * On success the result is the folder name without "values-", so "values-fr" gives "fr".
	 */
	public static String copyResources(FileInfo sourceFolder, String targetPath) {
		String name = sourceFolder.getName();
		String targetFullPath = StringUtils2.joinPaths(targetPath, name);
		try {
			ArchiveWalker.createDirectory(targetFullPath);
			// The temporary path is chosen once and reused for every child, which is then moved
			// away to its final name.
			File tempFile = ShareUtils.getCacheFile(System.currentTimeMillis() + ".local");
			ArrayList children = sourceFolder.listChildren();
			int size = children.size();
			int i = 0;
			while (i < size) {
				Object entry = children.get(i);
				i++;
				FileInfo child = (FileInfo) entry;
				ActionWrapper action = new ActionWrapper(child, (byte) 8);
				StreamFetcher fetcher = new StreamFetcher(action);
				String tempPath = tempFile.getPath();
				FileInfo uploaded = ConnectionManager.getFileSystem(tempPath).uploadTo(fetcher, 0L, tempPath, null, null,
						true);
				if (uploaded == null) {
					throw new NullPointerException("upload failed!");
				}
				String destPath = StringUtils2.joinPaths(targetFullPath, child.fileName);
				if (ConnectionManager.localFileSystem.moveTo(uploaded, destPath, null) == null) {
					throw new Exception("move failed!");
				}
			}
		} catch (Throwable t) {
			String error = StringUtils2.toStackTrace(t);
			AppLog.errorFormat("PrefAct", "COPY_RES", error);
			Toaster.showMessage(error);
			return "";
		}
		return name.replace("values-", "");
	}

	/**
	 * Gathers 25 colors, from skinValues or from the current skin when it is null (through
	 * colorFor), into a pattern icon. They are the page and bar backgrounds, grid texts, icon
	 * tints, popup colors and main bar texts; the main and tool icon tints appear twice each and
	 * the popup control tint four times. Status and navigation bar entries are 0 when FeatureFlags
	 * reports no status bar. The icon is built from ScreenUtil.unit * 20 and ScreenUtil.spacing,
	 * and any failure gives null.
	 */
	public static BitmapDrawable buildSkinThumbnail(ArrayList skinValues) {
		ArrayList colorList = new ArrayList<>();
		colorList.add(Integer.valueOf(colorFor("BG_PAGE", skinValues)));
		colorList.add(Integer.valueOf(colorFor("BG_BAR_MAIN", skinValues)));
		colorList.add(Integer.valueOf(colorFor("BG_BAR_TAB", skinValues)));
		colorList.add(Integer.valueOf(colorFor("BG_BAR_TOOLS", skinValues)));
		colorList.add(Integer.valueOf(colorFor("TEXT_GRID_PRIMARY", skinValues)));
		colorList.add(Integer.valueOf(colorFor("TEXT_GRID_SECONDARY", skinValues)));
		colorList.add(Integer.valueOf(colorFor("TEXT_GRID_TERTIARY", skinValues)));
		int mainIcons = colorFor("TINT_BAR_MAIN_ICONS", skinValues);
		colorList.add(Integer.valueOf(mainIcons));
		colorList.add(Integer.valueOf(mainIcons));
		int toolsIcons = colorFor("TINT_BAR_TOOLS_ICONS", skinValues);
		colorList.add(Integer.valueOf(toolsIcons));
		colorList.add(Integer.valueOf(toolsIcons));
		colorList.add(Integer.valueOf(colorFor("TINT_FOLDER", skinValues)));
		colorList.add(Integer.valueOf(colorFor("TINT_FILE", skinValues)));
		colorList.add(Integer.valueOf(FeatureFlags.hasNoStatusBar() ? 0 : colorFor("TINT_STATUS_BAR", skinValues)));
		colorList.add(Integer.valueOf(FeatureFlags.hasNoStatusBar() ? 0 : colorFor("TINT_NAVIGATION_BAR", skinValues)));
		colorList.add(Integer.valueOf(colorFor("TINT_POPUP_BG", skinValues)));
		colorList.add(Integer.valueOf(colorFor("TEXT_POPUP_HEADER", skinValues)));
		colorList.add(Integer.valueOf(colorFor("TEXT_POPUP_PRIMARY", skinValues)));
		colorList.add(Integer.valueOf(colorFor("TEXT_POPUP_SECONDARY", skinValues)));
		int popupControls = colorFor("TINT_POPUP_CONTROLS", skinValues);
		colorList.add(Integer.valueOf(popupControls));
		colorList.add(Integer.valueOf(popupControls));
		colorList.add(Integer.valueOf(popupControls));
		colorList.add(Integer.valueOf(popupControls));
		colorList.add(Integer.valueOf(colorFor("TEXT_BAR_MAIN_PRIMARY", skinValues)));
		colorList.add(Integer.valueOf(colorFor("TEXT_BAR_MAIN_SECONDARY", skinValues)));
		Integer[] colorArray = (Integer[]) colorList.toArray(new Integer[0]);
		try {
			return new BitmapDrawable(ImageUtils.createPatternIcon(colorArray, ScreenUtil.unit * 20, ScreenUtil.spacing));
		} catch (Throwable t) {
			return null;
		}
	}

	/**
	 * Works like showExportDialog, except that OK goes to ClickHandler2 mode 18 together with the
	 * source file.
	 */
	public static void showExportDialogFor(Activity activity, FileInfo sourceFile) {
		BaseDialog dialog = new FileBrowserDialog(activity, ResHelper.getString(StringResourceIds.export),
				StorageRegistry.getStorageIcon(), true, false, null);
		dialog.okListener = new ClickHandler2(dialog, sourceFile, activity, (byte) 18);
		dialog.setOkLabel(StringResourceIds.save);
		dialog.showDialog(false);
	}

	/**
	 * A round swatch of one color. The value 1001 (unset) becomes transparent 0, and an outline of
	 * lineWidth is drawn unless strokeColor is 1001. The side is twice textSizePrimary plus
	 * baseSize, and the corner radius is half of it, which makes a circle: with 40 and 8, the
	 * swatch is 88 px across with radius 44.
	 */
	public static GradientDrawable createSwatchDrawable(int color, int strokeColor) {
		if (color == 1001) {
			color = 0;
		}
		GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { color, color });
		if (strokeColor != 1001) {
			drawable.setStroke(ScreenUtil.lineWidth, strokeColor);
		}
		int size = ScreenUtil.textSizePrimary * 2 + ScreenUtil.baseSize;
		drawable.setCornerRadius(size / 2.0F);
		drawable.setSize(size, size);
		return drawable;
	}

	/**
	 * Shows a color wheel with two fields. The hex field starts at the color without alpha, takes
	 * at most 6 characters, and ColorTextWatcher moves the wheel as the user types. The alpha
	 * field accepts only digits, at most 3. OK does not close the dialog by itself;
	 * ColorPickerOkListener gets the wheel, withAlpha, okAction and the dialog. Dismissing the
	 * dialog runs DismissListener mode 7 on the wheel.
	 */
	public static void showColorPicker(Activity activity, String title, int initialColor, int okLabelRes,
			int extraLabelRes, Action3 okAction, Action3 extraAction, boolean withAlpha) {
		colorPickerShowing = false;
		MessageDialog dialog = new MessageDialog(activity, title, "", 0);
		ColorWheelView colorWheel = new ColorWheelView(AppContext.context);
		colorWheel.setOnColorChangedListener(new ColorWheelListener(colorWheel));
		colorWheel.setColor(initialColor);
		dialog.setOnDismissListener(new DismissListener(colorWheel, (byte) 7));
		int width = ScreenUtil.getDimension(DimenIds.color_picker_width);
		int height = ScreenUtil.getDimension(DimenIds.color_picker_height);
		int margin = ScreenUtil.spacing;
		// The wheel has a fixed size taken from dimension resources, with ScreenUtil.spacing as
		// its margin on every side.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height, 17.0F);
		layoutParams.leftMargin = margin;
		layoutParams.topMargin = margin;
		layoutParams.rightMargin = margin;
		layoutParams.bottomMargin = margin;
		dialog.addCustomView(colorWheel, layoutParams);
		dialog.addLayout();
		dialog.addEditText(StringResourceIds.color, true, 4096, ColorUtils.colorToHex(initialColor, false, false),
				new InputFilter[] { new InputFilter.LengthFilter(6) }, null, -1, -1, true, false,
				new ColorTextWatcher(colorWheel, activity));
		dialog.addEditText(StringResourceIds.alpha, true, 2, "" + Color.alpha(initialColor),
				new InputFilter[] { new InputFilter.LengthFilter(3) }, "0123456789", -1, -1, false, false, null);
		dialog.closeListener = null;
		dialog.dismissOnOk = false;
		dialog.okListener = new ColorPickerOkListener(colorWheel, withAlpha, okAction, dialog, activity);
		// As in this class's other dialogs, cancelListener is paired with the extra label; here it
		// runs extraAction through CallbackClickListener mode 2.
		dialog.cancelListener = new CallbackClickListener(extraAction, (byte) 2);
		dialog.setOkLabel(okLabelRes);
		dialog.setExtraLabel(extraLabelRes);
		dialog.setShowExtra(true);
		dialog.showDialog(false);
	}

	/**
	 * A row for an app component, with its name resource as the id and the class as its data. The
	 * enabled state comes from PackageHelper and is shown with checkOnIcon or checkOffIcon, so
	 * onCreate must have loaded those icons first.
	 */
	public final MenuItem2 createComponentItem(int nameRes, int iconRes, Class componentClass) {
		MenuItem2 item = new MenuItem2(nameRes, ViewUtils.loadDrawable(iconRes), ResHelper.getString(nameRes),
				componentClass.getSimpleName(), new Object[] { componentClass });
		boolean isEnabled = PackageHelper.isActivityEnabled(componentClass);
		item.toggleable = true;
		item.actionDrawable = isEnabled ? checkOnIcon : checkOffIcon;
		item.setChecked(isEnabled);
		return item;
	}

	/**
	 * Opens one button section as a list whose rows can be dragged into a new order. The rows come
	 * from SettingsItems with a drag handle and the check icons. The list stays open when a row is
	 * picked, and Save passes the dialog and the section to SettingsClickListener mode 2.
	 */
	public final void showSortableList(int itemType) {
		Drawable handleIcon = SkinManager.getDrawable(DrawableIds.icon_drag_handle, false, false);
		ArrayList items = SettingsItems.createItems(this, CharStringBase.getListTitle(itemType), true, handleIcon,
				checkOnIcon, checkOffIcon);
		ListAlertDialog dialog = new ListAlertDialog(this, CharStringBase.getItemName(itemType), null);
		dialog.setItems(items, new SettingsRowListener(this, items, (byte) 3), false);
		dialog.dismissOnSelect = false;
		dialog.listView.setDraggable(true);
		dialog.listView.setSortListener(new CipherSpec3((byte) 25));
		dialog.okListener = new SettingsClickListener(this, dialog, itemType, (byte) 2);
		dialog.setOkLabel(StringResourceIds.save);
		dialog.setShowExtra(true);
		dialog.showDialog(false);
	}

	/**
	 * Resets the skin to its defaults, plays "bgmusic.large" through UsbHelper, rebuilds the page
	 * and adds bit 4 to the result.
	 */
	public final void applyDefaultsAndFinish() {
		SkinManager.resetDefaults();
		UsbHelper.getInstance().playResource("bgmusic.large");
		showPage(11, false);
		setResult(resultFlags |= 4);
	}

	/**
	 * Asks for a name and an author before a skin is saved. Slot 99 supplies the author unless it
	 * looks like a color, meaning a "#" string of 7 or 9 characters such as "#112233"; in that
	 * case the field starts empty. The dialog stays open on OK and ignores touches outside it.
	 * ActionClickListener2 mode 8 receives the saved-skins map, the colors and the dialog.
	 */
	public final void showNameDialog(String name, List colors) {
		String author = (String) colors.get(99);
		// a color value in the author slot is not an author name
		String authorText = !StringUtils2.isEmpty(author) && author.startsWith("#")
				&& (author.length() == 9 || author.length() == 7) ? "" : author;
		LinkedHashMap skinMap = loadSkins();
		BaseDialog dialog = new MessageDialog(this, ResHelper.getString(StringResourceIds.name_display), null, 0);
		dialog.addEditText(StringResourceIds.enter_name, true, 16385, name, null, null, -1, -1, true, true, null);
		dialog.addEditText(StringResourceIds.author, StringUtils2.isEmpty(authorText), 16385, authorText, null, null, -1,
				-1, false, true, null);
		dialog.okListener = new ActionClickListener2(this, skinMap, colors, dialog, (byte) 8);
		dialog.dismissOnOk = false;
		dialog.setCanceledOnTouchOutside(false);
		dialog.setExtraLabel(StringResourceIds.cancel);
		dialog.show();
	}

	/**
	 * Edits the custom date-time pattern, starting from the saved pattern or, if there is none,
	 * the locale's default pattern. The preview shows formatNow of the pattern in the mono
	 * typeface. The input takes at most 30 characters, drawn only from allowedChars, and
	 * PreviewWatcher updates the preview on each change. OK goes to ClickHandler2 mode 17 with the
	 * input and the dialog, and the dialog stays open.
	 */
	public final void showDateFormatDialog() {
		BaseDialog dialog = new MessageDialog(this, ResHelper.getString(StringResourceIds.settings_custom_datetime),
				null, 0);
		String currentPattern = !StringUtils2.isEmpty(AppImpl.preferences.getDatePattern())
				? AppImpl.preferences.getDatePattern()
				: ResHelper.getDefaultDateFormat().toPattern();
		MiTextView previewView = dialog.addTextView(StringResourceIds.preview, formatNow(currentPattern), true, -1, 0);
		previewView.setTextSize(0, ScreenUtil.textSizeLarge);
		Typeface monoTypeface = SkinManager.monoTypeface;
		previewView.setTypeface(monoTypeface);
		// characters accepted in a date pattern
		HashSet allowedChars = new HashSet<>();
		allowedChars.add(109);
		allowedChars.add(77);
		allowedChars.add(100);
		allowedChars.add(68);
		allowedChars.add(121);
		allowedChars.add(89);
		allowedChars.add(104);
		allowedChars.add(72);
		allowedChars.add(115);
		allowedChars.add(83);
		allowedChars.add(97);
		allowedChars.add(71);
		allowedChars.add(107);
		allowedChars.add(75);
		allowedChars.add(69);
		allowedChars.add(70);
		allowedChars.add(119);
		allowedChars.add(87);
		allowedChars.add(122);
		allowedChars.add(47);
		allowedChars.add(58);
		allowedChars.add(32);
		allowedChars.add(44);
		allowedChars.add(124);
		allowedChars.add(64);
		allowedChars.add(46);
		allowedChars.add(45);
		int patternLabel = StringResourceIds.pattern;
		MiEditText patternInput = dialog.addInputFull(patternLabel, ResHelper.getString(patternLabel), true, 524289,
				currentPattern,
				new InputFilter[] { new InputFilter.LengthFilter(30), new CharacterFilter(allowedChars, true) }, null, 0,
				currentPattern.length(), true, -1, null, false, false);
		patternInput.setTextSize(0, ScreenUtil.textSizeInput);
		patternInput.setTypeface(monoTypeface);
		// Layout direction 0 is left-to-right, so the pattern keeps its character order under
		// right-to-left languages.
		patternInput.setLayoutDirection(0);
		patternInput.addTextChangedListener(new PreviewWatcher(this, previewView, patternInput));
		dialog.okListener = new ClickHandler2(this, patternInput, dialog, (byte) 17);
		dialog.dismissOnOk = false;
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOkLabel(StringResourceIds.save);
		dialog.setExtraLabel(StringResourceIds.cancel);
		dialog.show();
	}

	/**
	 * Offers five reset choices in a fixed order: all, theme, remember, servers and password.
	 * OptionItemListener mode 1 gets the rows and the dialog, which stays open when a choice is
	 * picked.
	 */
	public final void showResetDialog() {
		String title = ResHelper.formatString(StringResourceIds.reset, ResHelper.currentLocale, new Object[] { "" });
		ListAlertDialog dialog = new ListAlertDialog(this, title, null);
		ArrayList items = new ArrayList<>();
		items.add(new MenuItem2(StringResourceIds.all));
		items.add(new MenuItem2(StringResourceIds.theme));
		items.add(new MenuItem2(StringResourceIds.remember));
		items.add(new MenuItem2(StringResourceIds.servers));
		items.add(new MenuItem2(StringResourceIds.password));
		dialog.setItems(items, new OptionItemListener(this, items, dialog, (byte) 1), false);
		dialog.dismissOnSelect = false;
		dialog.setShowTitle(false);
		dialog.setShowExtra(false);
		dialog.showDialog(false);
	}

	/**
	 * Lists the saved skins plus a default row. Saved rows get ids 0 to n-1 in sorted order and
	 * are each pushed to the front, so they appear in reverse order. The default row gets id n and
	 * is inserted at index 0 last, so it heads the list.
	 */
	public final void showSkinsDialog() {
		ArrayList items = new ArrayList<>();
		LinkedHashMap skinMap = loadSkins();
		int index;
		if (skinMap.size() > 0) {
			String selectedSkin = AppImpl.preferences.getSkinPackage();
			index = 0;
			for (String key : (Set<String>) skinMap.keySet()) {
				addSkinItem(index, items, key, "" + skinMap.get(key), selectedSkin);
				index++;
			}
		} else {
			index = 0;
		}
		BitmapDrawable thumbnail = buildSkinThumbnail(null);
		String defaultName = ResHelper.getString(StringResourceIds.def);
		// The default row is named after the user's skin, or the default string when there is
		// none; its summary is the theme header plus the skin signature, when one exists.
		String skinName = !StringUtils2.isEmpty(SkinManager.userSkinName) ? SkinManager.userSkinName : defaultName;
		boolean noSignature = StringUtils2.isEmpty(SkinManager.skinSignature);
		String header = PreferenceActivity.themeHeader;
		String summary = !noSignature ? StringHelper.builderOf(header).append(SkinManager.skinSignature).toString()
				: header;
		// The default row's values: 100 slots filled from the current skin for the first 99 sorted
		// keys, each at its keyList index, with the author, or "MiX", in slot 99. They are
		// serialized into the row's data beside "Default".
		List colors = Arrays.asList(new String[100]);
		String author = SkinManager.getRawColor("AUTHOR", "MiX");
		String[] keys = SkinManager.getAllKeys();
		Arrays.sort(keys);
		for (int i = 0; i < 99; i++) {
			String key = keys[i];
			colors.set(SkinManager.keyList.indexOf(key), SkinManager.getRawColor(key, ""));
		}
		colors.set(99, author);
		items.add(0, new MenuItem2(index, thumbnail, skinName, summary,
				new Object[] { "Default", SkinManager.serializeColors(colors) }));
		String emptyMessage = null;
		String title = ResHelper.getString(StringResourceIds.settings_skins);
		if (items.size() <= 0) {
			emptyMessage = ResHelper.formatString(StringResourceIds.no_item, ResHelper.currentLocale,
					new Object[] { Boolean.FALSE });
		}
		ListAlertDialog dialog = new ListAlertDialog(this, title, emptyMessage);
		// Tapping a row goes to SkinListClickListener. Each row also carries an edit action,
		// handled by ListActionListener mode 4.
		dialog.setItemsWithActions(items, new SkinListClickListener(this, items, dialog), 0,
				new ListActionListener(this, items, dialog, (byte) 4), DrawableIds.icon_edit, StringResourceIds.edit,
				false, SkinManager.thumbSize, false);
		dialog.setOkLabel(StringResourceIds.add);
		dialog.okListener = new PreferenceDialogListener(this, dialog, (byte) 5);
		dialog.dismissOnOk = false;
		// Export is offered only when the list holds more than the default row, that is, when at
		// least one skin is saved or pasted.
		if (items.size() > 1) {
			dialog.setExtraLabel(StringResourceIds.export);
			dialog.cancelListener = new PreferenceActionListener(this, (byte) 0);
		} else {
			dialog.setShowExtra(false);
		}
		// PreferenceDismissListener mode 0 runs whenever the list closes.
		dialog.setOnDismissListener(new PreferenceDismissListener(this, (byte) 0));
		dialog.dismissOnSelect = false;
		dialog.show();
		skinsShown = true;
	}

	/**
	 * Rebuilds the whole page on every call: layout, title, scroll shadow, exit option, content
	 * and the settings rows. pageId, refresh and args have no effect on what is built. An error is
	 * logged and leaves the page as far as it got.
	 */
	public final void showPage(int pageId, boolean refresh, String... args) {
		try {
			setContentView(UiResourceIds.page_settings);
			setTitle(ResHelper.getString(StringResourceIds.settings));
			((MiScrollView) findViewById(ResourceIds2.main_page)).setDrawShadow(true);
			showOption(false, exitListener, StringResourceIds.exit);
			showContent();
			buildSettingsList();
		} catch (Throwable t) {
			AppLog.errorTagged("PrefAct", StringUtils2.toStackTrace(t));
		}
	}

	/**
	 * Copies text that is not empty and confirms with a toast. Empty or null text shows "failed"
	 * and returns false.
	 */
	public final boolean copyToClipboard(CharSequence text) {
		if (StringUtils2.isEmpty(text)) {
			Toaster.cancelToast();
			Toaster.showMessageFull(this, StringResourceIds.failed, 0, false);
			return false;
		}
		ViewUtils.copyText(text.toString(), null);
		Toaster.cancelToast();
		Toaster.showMessageFull(this, StringResourceIds.text_copied, 0, false);
		return true;
	}

	/**
	 * Rebuilds the page and adds bit 2 to the result; applyLanguage calls this.
	 */
	public final void finishWithExtra() {
		showPage(11, false);
		setResult(resultFlags |= 2);
	}

	/**
	 * Opens the editor for one skin, closing an earlier editor first. The editor shows the author,
	 * switches for four settings (three when the light navigation bar is unsupported), two
	 * percentage seek bars, a swatch row for each color key, six font fields, and Export and Save
	 * buttons.
	 */
	public final void showSkinDialog(String skinName, List values) {
		Dialog current = skinDialog;
		if (current != null && current.isShowing()) {
			skinDialog.dismiss();
		}
		skinValues = values;
		String author = "";
		skinDialog = new MessageDialog(this, new StringBuilder().append(ResHelper.getString(StringResourceIds.settings_skins))
				.append(!StringUtils2.isEmpty(skinName) ? StringHelper.concatTwo("\n", skinName) : "").toString(), null, 0);
		// Slot 99 shows as the author only when it does not look like a color; a color-like value
		// there leaves the author line empty.
		String authorName = (String) skinValues.get(99);
		if (!StringUtils2.isEmpty(authorName)) {
			if (!authorName.startsWith("#") || authorName.length() != 9 && authorName.length() != 7) {
				author = authorName;
			}
			// An author longer than 40 characters is cut to 40 and followed by "…", so a
			// 50-character name shows its first 40 characters.
			if (author.length() > 40) {
				authorName = author.substring(0, 40).concat("\u2026");
			} else {
				authorName = author;
			}
			skinDialog.setLabelText(StringResourceIds.author, ResHelper.getString(StringResourceIds.author) + ": " + authorName);
		}
		BaseDialog dialog = skinDialog;
		List currentValues = skinValues;
		List keyList = SkinManager.keyList;
		// The switches use row ids 11 to 13, plus 14 when the light navigation bar is supported.
		// Each switch's starting state comes from its key's slot, read through
		// AppContext.toBoolean.
		dialog.addCheckBox(11, "MENU_OVERLAP_ANCHOR",
				AppContext.toBoolean((String) currentValues.get(keyList.indexOf("MENU_OVERLAP_ANCHOR"))),
				new PreferenceSwitchListener(this, (byte) 0), 0);
		skinDialog.addCheckBox(12, "BOLD_GRID_PRIMARY_TEXT",
				AppContext.toBoolean((String) skinValues.get(keyList.indexOf("BOLD_GRID_PRIMARY_TEXT"))),
				new PreferenceSwitchListener(this, (byte) 1), 0);
		skinDialog.addCheckBox(13, "LIGHT_STATUS_BAR",
				AppContext.toBoolean((String) skinValues.get(keyList.indexOf("LIGHT_STATUS_BAR"))),
				new PreferenceSwitchListener(this, (byte) 2), 0);
		// Row numbering: with light navigation bar support, the corner label is row 15 with its
		// seek bar at 1015, and the dim label is row 16 with its seek bar at 1016. Without that
		// support, both shift down by one.
		int row;
		if (FeatureFlags.supportsLightNavBar()) {
			skinDialog.addCheckBox(14, "LIGHT_NAVIGATION_BAR",
					AppContext.toBoolean((String) skinValues.get(keyList.indexOf("LIGHT_NAVIGATION_BAR"))),
					new PreferenceSwitchListener(this, (byte) 3), 0);
			row = 15;
		} else {
			row = 14;
		}
		// A corner value that cannot be read as a number starts at 35%; an unreadable dim value
		// starts at 100% below.
		int cornerValue = AppContext.toIntOr(35, (String) skinValues.get(keyList.indexOf("THUMB_ROUNDED_CORNER")));
		int dimRow = row + 1;
		skinDialog.setLabelText(row, "THUMB_ROUNDED_CORNER ".concat(cornerValue + "%"));
		skinDialog.addSeekBar(row + 1000, 100, cornerValue, new SkinSeekBarListener(this, row, (byte) 0));
		int secondaryColor = SkinManager.getColorValue("TEXT_POPUP_SECONDARY", "#666666");
		int dimValue = AppContext.toIntOr(100, (String) skinValues.get(keyList.indexOf("BACKGROUND_DIM")));
		skinDialog.setLabelText(dimRow, "BACKGROUND_DIM ".concat(dimValue + "%"));
		View dimSeekBar = skinDialog.addSeekBar(row + 1001, 100, dimValue, new SkinSeekBarListener(this, dimRow, (byte) 1));
		String[] skinKeys = SkinManager.getAllKeys();
		Arrays.sort(skinKeys);
		// fontRow starts two rows past the corner row and rises once for each of the 99 keys,
		// skipped ones included. So with row 15 the font fields use rows 116 to 121, and with row
		// 14 they use 115 to 120.
		int fontRow = row + 2;
		for (int i = 0; i < 99; i++) {
			String skinKey = skinKeys[i];
			fontRow++;
			// settings that are not colors are shown elsewhere
			switch (skinKey) {
				case "LIGHT_NAVIGATION_BAR":
				case "FONT_SECONDARY":
				case "DIALOG_FOOTER_RIGHT":
				case "RESERVED10":
				case "RESERVED11":
				case "RESERVED12":
				case "FONT_PRIMARY":
				case "BACKGROUND_DIM":
				case "BOLD_GRID_PRIMARY_TEXT":
				case "MENU_OVERLAP_ANCHOR":
				case "DATE_MODIFIED":
				case "DYNAMIC_COLORS":
				case "RESERVED3":
				case "RESERVED8":
				case "RESERVED9":
				case "FULLSCREEN":
				case "BURGER_CHECK_ANIMATION":
				case "FONT_POPUP":
				case "FONT_TITLE":
				case "LIGHT_STATUS_BAR":
				case "FONT_HEX":
				case "THUMB_ROUNDED_CORNER":
				case "UPPERCASE_BUTTONS":
				case "DIALOG_CLOSE_IN_HEADER":
				case "FONT_EDITOR":
					continue;
				default:
					break;
			}
			// Color rows are keyed by keyList index rather than by fontRow, so their ids do not
			// depend on the count of skipped keys.
			String savedColor = (String) skinValues.get(SkinManager.keyList.indexOf(skinKey));
			String colorText;
			// The bookmark tint takes its color from slot 99 when that slot holds a color-like
			// string that parses; otherwise it uses its own saved value.
			if ("TINT_ICON_BOOKMARK".equals(skinKey)) {
				colorText = (String) skinValues.get(99);
				if (!StringUtils2.isEmpty(colorText) && colorText.startsWith("#")
						&& (colorText.length() == 9 || colorText.length() == 7)) {
					try {
						Color.parseColor(colorText);
					} catch (Throwable t) {
						colorText = savedColor;
					}
				} else {
					colorText = savedColor;
				}
			} else {
				colorText = savedColor;
			}
			int colorValue;
			try {
				if (colorText != null && colorText.length() > 0) {
					colorValue = Color.parseColor(colorText);
				} else {
					// An empty slot falls back to the current skin's raw value, and a value that
					// cannot be parsed becomes 1001, which the swatch draws as transparent.
					colorValue = ColorUtils.parseColorOrDefault(1001, SkinManager.getRawColor(skinKey, null));
				}
			} catch (Throwable t) {
				colorValue = 1001;
			}
			// The hex text under the key name is added only when FeatureFlags allows spans, in the
			// popup's secondary color and the small text size.
			boolean showHex = FeatureFlags.useSpans();
			SpannableStringBuilder label = new SpannableStringBuilder();
			label.append(new SpannableString(skinKey.concat("\n")));
			if (showHex) {
				SpannableString hexText = new SpannableString(ColorUtils.colorToHex(colorValue, true, true));
				hexText.setSpan(new ForegroundColorSpan(secondaryColor), 0, hexText.length(), 0);
				hexText.setSpan(new AbsoluteSizeSpan(ScreenUtil.textSizeSmall), 0, hexText.length(), 0);
				label.append(hexText);
			}
			BaseDialog colorDialog = skinDialog;
			int keyIndex = SkinManager.keyList.indexOf(skinKey);
			GradientDrawable swatch = createSwatchDrawable(colorValue, secondaryColor);
			// Every swatch row uses the shared colorSwatchListener, and its current color is
			// passed along as an Integer.
			colorDialog.addColorItem(keyIndex, label, 1001, colorSwatchListener, swatch, Integer.valueOf(colorValue), 0,
					ScreenUtil.unit, 0, 16, -1).setCompoundDrawablePadding(ScreenUtil.spacing);
		}
		// The six font fields each get a FontChangeListener with that key's keyList index and its
		// own mode from 0 to 5.
		List fontKeys = SkinManager.keyList;
		int fontPrimaryIndex = fontKeys.indexOf("FONT_PRIMARY");
		skinDialog.addInputWithWatcher(fontRow, "FONT_PRIMARY", true, -1, (CharSequence) skinValues.get(fontPrimaryIndex),
				null, null, -1, -1, false, true, new FontChangeListener(this, fontPrimaryIndex, (byte) 0));
		int fontSecondaryIndex = fontKeys.indexOf("FONT_SECONDARY");
		skinDialog.addInputWithWatcher(fontRow + 1, "FONT_SECONDARY", true, -1,
				(CharSequence) skinValues.get(fontSecondaryIndex), null, null, -1, -1, false, true,
				new FontChangeListener(this, fontSecondaryIndex, (byte) 1));
		int fontEditorIndex = fontKeys.indexOf("FONT_EDITOR");
		skinDialog.addInputWithWatcher(fontRow + 2, "FONT_EDITOR", true, -1, (CharSequence) skinValues.get(fontEditorIndex),
				null, null, -1, -1, false, true, new FontChangeListener(this, fontEditorIndex, (byte) 2));
		int fontHexIndex = fontKeys.indexOf("FONT_HEX");
		skinDialog.addInputWithWatcher(fontRow + 3, "FONT_HEX", true, -1, (CharSequence) skinValues.get(fontHexIndex),
				null, null, -1, -1, false, true, new FontChangeListener(this, fontHexIndex, (byte) 3));
		int fontPopupIndex = fontKeys.indexOf("FONT_POPUP");
		skinDialog.addInputWithWatcher(fontRow + 4, "FONT_POPUP", true, -1, (CharSequence) skinValues.get(fontPopupIndex),
				null, null, -1, -1, false, true, new FontChangeListener(this, fontPopupIndex, (byte) 4));
		int fontTitleIndex = fontKeys.indexOf("FONT_TITLE");
		skinDialog.addInputWithWatcher(fontRow + 5, "FONT_TITLE", true, -1, (CharSequence) skinValues.get(fontTitleIndex),
				null, null, -1, -1, false, true, new FontChangeListener(this, fontTitleIndex, (byte) 5));
		// The neutral Export button runs PreferenceActionListener mode 3.
		skinDialog.addNeutralButton(StringResourceIds.export, new PreferenceActionListener(this, (byte) 3));
		// Only when the light navigation bar is supported is the focus highlight turned off on the
		// dim seek bar's parent.
		if (FeatureFlags.supportsLightNavBar()) {
			FocusUtils.disableFocusHighlight((ViewGroup) dimSeekBar.getParent());
		}
		BaseDialog saveDialog = skinDialog;
		saveDialog.setOkLabel(StringResourceIds.save);
		saveDialog.setShowExtra(true);
		// ClickHandler2 mode 19 receives the skin name and authorName. By this point authorName is
		// the trimmed author, "" for a color-like slot, or the slot's own empty value.
		saveDialog.okListener = new ClickHandler2(this, skinName, authorName, (byte) 19);
		BaseDialog shownDialog = skinDialog;
		shownDialog.setCanceledOnTouchOutside(false);
		shownDialog.show();
	}

	/**
	 * Rebuilds the page's settings rows from ListResourceIds.settings_list. Each row is a text
	 * view with the item's id as its view id, a capitalised title and a subtitle chosen by id. The
	 * subtitle names the language, the version and author for About, the current skin for the
	 * skins row, or a hint for rows that open an options dialog. Rows are separated by divider
	 * views, and the last divider is removed.
	 */
	public final void buildSettingsList() {
		Drawable arrowIcon = SkinManager.getDrawable(DrawableIds.icon_arrow_down, false, false);
		Drawable dividerDrawable = SkinManager.getDrawable(DrawableIds.page_section_divider, true, false);
		ViewGroup settingsList = (ViewGroup) findViewById(ResourceIds2.settings_list);
		// Old rows are cleared first, so repeated calls from showPage do not duplicate them.
		settingsList.removeAllViews();
		Addon.getPlatformCode();
		ArrayList settingsItems = SettingsItems.buildSettingsList(this, ListResourceIds.settings_list);
		int itemCount = settingsItems.size();
		int index = 0;
		while (index < itemCount) {
			Object entry = settingsItems.get(index);
			index++;
			MenuItem2 item = (MenuItem2) entry;
			int itemId = item.id;
			CharSequence itemTitle = item.getTitle();
			String subtitlePart = "";
			String subtitle;
			// Language subtitle: "English" when no language is set or the setting is "en".
			// Otherwise it is the first locale name with "MiSkin" removed. If that lookup throws,
			// the subtitle stays the raw language code.
			if (itemId == ResourceIds2.settings_langs) {
				subtitle = AppImpl.preferences.getLanguage();
				if (!StringUtils2.isEmpty(subtitle)) {
					try {
						String localeName;
						String nativeName;
						if (!"en".equals(subtitle)) {
							localeName = ResHelper.getLocaleNames(ResHelper.parseLocale(subtitle))[0];
							nativeName = "";
						} else {
							localeName = null;
							nativeName = null;
						}
						if (!StringUtils2.isEmpty(localeName)) {
							subtitle = new StringBuilder().append(localeName.replace("MiSkin", "").trim())
									.append(!StringUtils2.isEmpty(nativeName) ? "\n" + nativeName : "").toString();
						} else {
							subtitle = "English";
						}
					} catch (Throwable t) {
					}
				} else {
					subtitle = "English";
				}
			} else if (itemId != ResourceIds2.settings_add_on && itemId != ResourceIds2.settings_more
					&& itemId != ResourceIds2.settings_buttons && itemId != ResourceIds2.settings_tasks
					&& itemId != ResourceIds2.settings_components) {
				if (itemId == ResourceIds2.settings_about) {
					String aboutText = buildAboutVersion(PackageHelper.getSelfInfo(), StringResourceIds.version) + "\n";
					// Under Persian, the release-tier suffixes of the version are replaced with
					// Persian text.
					if (ResHelper.isPersian) {
						aboutText = aboutText.replace("-BETA", "-\u0622\u0632\u0645\u0627\u06cc\u0634\u06cc")
								.replace("-TEST", "-\u0622\u0632\u0645\u0627\u06cc\u0634\u06cc")
								.replace("-Silver", "-\u0633\u06cc\u0645\u06cc\u0646")
								.replace("-Gold", "-\u0632\u0631\u06cc\u0646")
								.replace("-Platinum", "-\u067e\u0644\u0627\u062a\u06cc\u0646")
								.replace("-Diamond", "-\u0627\u0644\u0645\u0627\u0633");
					}
					subtitle = StringHelper.builderOf(aboutText).append(ResHelper.getString(StringResourceIds.author))
							.append(ResHelper.isPersian ? ": Sam Sample" : ": Sam Sample").toString();
				} else {
					// Skin subtitle: the user's skin name, followed by " - " and the signature
					// when there is one, or the default string. After that comes the selected skin
					// package's label and description, and a night-mode line when one is set and
					// differs from the package label.
					String skinPackage = AppImpl.preferences.getSkinPackage();
					String skinName;
					if (!StringUtils2.isEmpty(SkinManager.userSkinName)) {
						skinName = "" + SkinManager.userSkinName;
						if (!StringUtils2.isEmpty(SkinManager.skinSignature)) {
							skinName = BuilderHelper.builderOf(skinName, " - ").append(SkinManager.skinSignature).toString();
						}
					} else {
						skinName = "" + ResHelper.getString(StringResourceIds.def);
					}
					String packageLabel = skinPackage;
					try {
						if (StringUtils2.isEmpty(packageLabel)) {
							packageLabel = "";
						} else {
							String packageDescription = null;
							boolean formatLabel = true;
							// No label is shown when the selected package is this app itself.
							if (AppContext.getPackageName().equals(packageLabel)) {
								packageLabel = "";
							} else {
								PackageInfo skinPkgInfo = PackageHelper.getPackageInfoFor(128, packageLabel);
								if (skinPkgInfo != null) {
									PackageItemInfo labelInfo = skinPkgInfo.applicationInfo;
									if (labelInfo != null) {
										packageLabel = (String) labelInfo.loadLabel(AppContext.context.getPackageManager());
									} else {
										packageLabel = "";
									}
									try {
										ApplicationInfo applicationInfo = skinPkgInfo.applicationInfo;
										if (applicationInfo != null) {
											packageDescription = (String) applicationInfo
													.loadDescription(AppContext.context.getPackageManager());
										}
									} catch (Throwable t) {
										// If the description lookup throws, the label is kept
										// without the selected-prefix formatting.
										formatLabel = false;
									}
								}
							}
							if (formatLabel) {
								try {
									if (!StringUtils2.isEmpty(packageLabel)) {
										packageLabel = new StringBuilder("\n")
												.append(StringUtils2.capitalizeWords(ResHelper.formatString(
														StringResourceIds.x_selected, ResHelper.currentLocale,
														new Object[] { "" }).trim()))
												.append(": ").append(packageLabel.replace("MiSkin", "").trim())
												.append(!StringUtils2.isEmpty(packageDescription) ? "\n" + packageDescription : "")
												.toString();
									}
								} catch (Throwable t) {
								}
							}
						}
					} catch (Throwable t) {
						// Any failure while reading the package's label leaves the package part
						// empty instead of stopping the page.
						packageLabel = "";
					}
					StringBuilder skinDisplayText = BuilderHelper.builderOf(skinName, packageLabel);
					String nightText;
					if (!StringUtils2.isEmpty(AppImpl.preferences.getSkinName())
							&& !AppImpl.preferences.getSkinName().equals(packageLabel)) {
						StringBuilder nightBuilder = new StringBuilder("\n");
						BuilderUtil.appendResource(StringResourceIds.night_mode, ": ", nightBuilder);
						nightText = nightBuilder.append(AppImpl.preferences.getSkinName()).toString();
					} else {
						nightText = "";
					}
					subtitle = skinDisplayText.append(nightText).toString();
				}
			} else {
				subtitle = ResHelper.getString(StringResourceIds.click_to_see_options_dialog);
			}
			MiTextView itemView = new MiTextView(this);
			itemView.setId(itemId);
			itemView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
			// The text is aligned to the start side, right for RTL and left otherwise, and centred
			// vertically.
			itemView.setGravity((ResHelper.isRtl ? 5 : 3) | 0x10);
			itemView.setCompoundDrawablePadding(ScreenUtil.spacing);
			itemView.setClickable(true);
			itemView.setOnClickListener(this);
			String titleText = itemTitle.toString().toUpperCase(Locale.getDefault());
			if (StringUtils2.isEmpty(subtitle)) {
				subtitle = "";
			}
			StringBuilder textBuilder = StringHelper.builderOf(titleText);
			if (subtitle.length() > 0) {
				subtitlePart = "\n" + subtitle;
			}
			String combinedText = textBuilder.append(subtitlePart).toString();
			SpannableStringBuilder spannableText = new SpannableStringBuilder(combinedText);
			Typeface primaryFont = SkinManager.primaryFont;
			int primarySize = ScreenUtil.textSizePrimary;
			ColorStateList primaryColors = SkinManager.primaryColorStates;
			// The color state lists are built once and stored in SkinManager's static fields, so
			// later rows and later pages reuse them.
			if (primaryColors == null) {
				int textColor = SkinManager.getColorValue("TEXT_GRID_PRIMARY", "#000000");
				int inverseColor = SkinManager.getColorValue("TEXT_GRID_PRIMARY_INVERSE", "#000000");
				primaryColors = SkinManager.createColorStates(textColor, inverseColor, inverseColor, inverseColor,
						inverseColor);
				SkinManager.primaryColorStates = primaryColors;
			}
			ColorStateList selectionColors = SkinManager.getSelectionColors();
			// The title span covers only the capitalised title.
			spannableText.setSpan(new StyledSpan(primaryFont, 1, primarySize, primaryColors, selectionColors), 0,
					titleText.length(), 33);
			if (subtitle.length() > 0) {
				Typeface secondaryFont = SkinManager.secondaryFont;
				int secondarySize = ScreenUtil.textSizeSecondary;
				ColorStateList secondaryColors = SkinManager.secondaryColorStates;
				if (secondaryColors == null) {
					int textColor = SkinManager.getColorValue("TEXT_GRID_SECONDARY", "#000000");
					int inverseColor = SkinManager.getColorValue("TEXT_GRID_SECONDARY_INVERSE", "#000000");
					secondaryColors = SkinManager.createColorStates(textColor, inverseColor, inverseColor, inverseColor,
							inverseColor);
					SkinManager.secondaryColorStates = secondaryColors;
				}
				ColorStateList secondarySelection = SkinManager.getSelectionColors();
				StyledSpan styledSpan = new StyledSpan(secondaryFont, 0, secondarySize, secondaryColors,
						secondarySelection);
				int start = titleText.length();
				int end = titleText.length();
				// The subtitle span starts at the end of the title and also covers the newline.
				// For title "SKINS" (5) and subtitle "Default" (7), the text is 13 characters long
				// and the span runs from 5 to 13.
				spannableText.setSpan(styledSpan, start, subtitle.length() + end + 1, 33);
			}
			itemView.setText(spannableText);
			itemView.setWillNotDraw(false);
			PlayerTask2 redrawTask = new PlayerTask2(itemView, (byte) 15);
			int rippleColor = SkinManager.getColorValue("HIGHLIGHT_POPUP_LIST_ITEM", "#000000");
			// The ripple redraws the row through PlayerTask2 mode 15, in the popup list highlight
			// color.
			itemView.rippleHelper = new RippleEffect(redrawTask, rippleColor, 1);
			ViewUtils.setBackground(itemView, SkinManager.getRippleDrawable());
			int padding = ScreenUtil.unit;
			int topPadding = padding + ScreenUtil.lineWidth;
			int sidePadding = ScreenUtil.unit;
			// Padding is 2 units on each side and one unit plus a line width at the top and
			// bottom.
			itemView.setPadding(padding + padding, topPadding, sidePadding + sidePadding, sidePadding + ScreenUtil.lineWidth);
			boolean isRtl = ResHelper.isRtl;
			// The arrow sits at the end side: on the left for RTL and on the right otherwise.
			itemView.setCompoundDrawablesWithIntrinsicBounds(isRtl ? arrowIcon : null, null, isRtl ? null : arrowIcon,
					null);
			itemView.setFocusable(true);
			settingsList.addView(itemView);
			// Each row is followed by its divider, so n rows give 2n children and the last divider
			// is at index 2n-1; with 6 rows, that is index 11.
			View separator = new View(this);
			separator.setLayoutParams(new LinearLayout.LayoutParams(-1, ScreenUtil.lineWidth));
			ViewUtils.setBackground(separator, dividerDrawable);
			settingsList.addView(separator);
		}
		// Only the About row has a long-click action, LongClickHandler mode 2, attached after all
		// rows exist.
		settingsList.findViewById(ResourceIds2.settings_about).setOnLongClickListener(new LongClickHandler(this, (byte) 2));
		// drop the separator after the last row
		settingsList.removeViewAt(settingsItems.size() * 2 - 1);
	}

	/**
	 * Sets up logging. The path field starts at the app's "logs" folder. The maximum number of
	 * files comes from MAX_LOG_FILES (4 when missing or unreadable) in a field of at most 2
	 * digits. Save passes both fields and the old maximum to SettingsClickListener.
	 */
	public final void showLoggingDialog() {
		BaseDialog dialog = new MessageDialog(this, ResHelper.getString(StringResourceIds.settings_enable_logging), null,
				0);
		MiEditText pathInput = dialog.addLabeledInput(StringResourceIds.enter_path, ShareUtils.getFilesFile("logs").getPath());
		int maxLogFiles = AppContext.toIntOr(4, AppImpl.preferences.getStringValue("MAX_LOG_FILES", "4"));
		int maxLabelId = StringResourceIds.max;
		String maxValue = String.valueOf(maxLogFiles);
		InputFilter[] inputFilters = { new InputFilter.LengthFilter(2) };
		int width = ScreenUtil.unit * 7;
		MiEditText maxInput = dialog.addInputFull(maxLabelId, ResHelper.getString(maxLabelId), true, 2, maxValue,
				inputFilters, null, -1, -1, false, width, null, true, false);
		dialog.okListener = new SettingsClickListener(maxInput, maxLogFiles, pathInput);
		dialog.setOkLabel(StringResourceIds.save);
		dialog.setShowExtra(true);
		dialog.show();
	}

	/**
	 * Routes a row click by view id; ids with no branch here are ignored. Of the dialogs opened,
	 * only About closes when an entry is picked.
	 */
	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == ResourceIds2.settings_skins) {
			showSkinsDialog();
			return;
		}
		// Lists the installed add-ons, each with an uninstall action (ListActionListener mode 0).
		// Add goes to mode 1, and the dialog stays open on both select and OK.
		if (viewId == ResourceIds2.settings_add_on) {
			ListAlertDialog dialog = new ListAlertDialog(this, ResHelper.getString(StringResourceIds.settings_add_on), null);
			ArrayList items = AddonRegistry.listInstalledAddons(true);
			dialog.setItemsWithActions(items, new ItemSelectListener(this, items, (byte) 1), 0,
					new ListActionListener(this, items, dialog, (byte) 0), DrawableIds.icon_delete,
					StringResourceIds.uninstall, false, ScreenUtil.unit * 5, false);
			dialog.setOkLabel(StringResourceIds.add);
			dialog.okListener = new ListActionListener(this, items, dialog, (byte) 1);
			dialog.dismissOnSelect = false;
			dialog.dismissOnOk = false;
			dialog.show();
			return;
		}
		// The English row always comes first, followed by one row for each folder under the app's
		// "locales" folder. A failure reading the folders is logged and leaves only English.
		if (viewId == ResourceIds2.settings_langs) {
			ArrayList localeItems = new ArrayList<>();
			String[] localeNames = ResHelper.getLocaleNames(ResHelper.englishLocale);
			String englishName = ResHelper.isPersian ? "\u0627\u0646\u06af\u0644\u06cc\u0633\u06cc" : localeNames[0];
			String englishSummary = localeNames[1] + " (" + "en".replace("-r", "-") + ")";
			localeItems.add(new MenuItem2(0, null, englishName, englishSummary, new Object[] { null, "en" }));
			try {
				File[] localeFiles = ShareUtils.getFilesFile("locales").listFiles();
				if (localeFiles != null) {
					for (File localeFile : localeFiles) {
						MenuItem2 fileItem = ResHelper.createLocaleItem(FileUtils2.toFileInfo(localeFile), null, false);
						if (fileItem != null) {
							localeItems.add(fileItem);
						}
					}
				}
			} catch (Throwable t) {
				AppLog.errorTagged("ResHelper", StringUtils2.toStackTrace(t));
			}
			ListAlertDialog dialog = new ListAlertDialog(this, ResHelper.getString(StringResourceIds.settings_localization),
					null);
			((MenuItem2) localeItems.get(0)).id = 13657;
			dialog.setItemsWithActions(localeItems, new ItemSelectListener(this, localeItems, (byte) 0), 0,
					new ListActionListener(this, localeItems, dialog, (byte) 3), DrawableIds.icon_edit,
					StringResourceIds.menu, false, 0, false);
			// Remove-all (mode 3) is offered only when some folder locale exists. The OK label
			// reads Update in that case and Add otherwise, and OK runs mode 4.
			dialog.cancelListener = new PreferenceDialogListener(this, dialog, (byte) 3);
			dialog.setExtraLabel(StringResourceIds.remove_all);
			dialog.setOkLabel(localeItems.size() > 1 ? StringResourceIds.update : StringResourceIds.add);
			dialog.okListener = new PreferenceDialogListener(this, dialog, (byte) 4);
			dialog.setShowExtra(localeItems.size() > 1);
			dialog.dismissOnOk = false;
			dialog.show();
			return;
		}
		// Builds the switch rows from the current settings. The updates row needs registry state
		// 1, Shizuku needs FeatureFlags support, and the OTG row needs USB host support and a USB
		// system service. Plain rows for date-time, reset and export come last, and
		// OptionItemListener mode 0 handles the picks.
		if (viewId == ResourceIds2.settings_more) {
			ArrayList items = new ArrayList<>();
			AppSettings settings = AppImpl.preferences;
			if (AddonRegistry.isStateOne()) {
				items.add(createSwitchItem(StringResourceIds.settings_updates, settings.getAutoUpdate(),
						settings.getAutoUpdate() ? checkOnIcon : checkOffIcon,
						ResHelper.getString(StringResourceIds.settings_updates),
						ResHelper.getString(StringResourceIds.summary_updates)));
			}
			items.add(createSwitchItem(StringResourceIds.settings_allow_root, settings.getAllowRoot(),
					settings.getAllowRoot() ? checkOnIcon : checkOffIcon,
					ResHelper.getString(StringResourceIds.settings_allow_root),
					ResHelper.getString(StringResourceIds.summary_allow_root)));
			items.add(createSwitchItem(StringResourceIds.settings_auto_remount, settings.getAutoRemount(),
					settings.getAutoRemount() ? checkOnIcon : checkOffIcon,
					ResHelper.getString(StringResourceIds.settings_auto_remount),
					ResHelper.getString(StringResourceIds.summary_auto_remount)));
			if (FeatureFlags.supportsShizuku()) {
				items.add(createSwitchItem(StringResourceIds.settings_allow_shizuku, settings.getShizuku(),
						settings.getShizuku() ? checkOnIcon : checkOffIcon,
						ResHelper.getString(StringResourceIds.settings_allow_shizuku),
						ResHelper.getString(StringResourceIds.summary_allow_shizuku)));
			}
			items.add(createSwitchItem(StringResourceIds.settings_swipe_new_tab, settings.getSwipeNewTab(),
					settings.getSwipeNewTab() ? checkOnIcon : checkOffIcon,
					ResHelper.getString(StringResourceIds.settings_swipe_new_tab),
					ResHelper.getString(StringResourceIds.summary_swipe_new_tab)));
			items.add(createSwitchItem(StringResourceIds.settings_swipe_loop, settings.getSwipeLoop(),
					settings.getSwipeLoop() ? checkOnIcon : checkOffIcon,
					ResHelper.getString(StringResourceIds.settings_swipe_loop),
					ResHelper.getString(StringResourceIds.summary_swipe_loop)));
			items.add(createSwitchItem(StringResourceIds.settings_update_media_store, settings.getUpdateMediaStore(),
					settings.getUpdateMediaStore() ? checkOnIcon : checkOffIcon,
					ResHelper.getString(StringResourceIds.settings_update_media_store),
					ResHelper.getString(StringResourceIds.summary_update_media_store)));
			items.add(createSwitchItem(StringResourceIds.settings_merge_tasks, settings.getMergeTasks(),
					settings.getMergeTasks() ? checkOnIcon : checkOffIcon,
					ResHelper.getString(StringResourceIds.settings_merge_tasks),
					ResHelper.getString(StringResourceIds.summary_merge_tasks)));
			items.add(createSwitchItem(StringResourceIds.settings_tap_execute, settings.getTapExecute(),
					settings.getTapExecute() ? checkOnIcon : checkOffIcon,
					ResHelper.getString(StringResourceIds.settings_tap_execute),
					ResHelper.getString(StringResourceIds.summary_tap_execute)));
			items.add(createSwitchItem(StringResourceIds.settings_startup_lock, settings.getStartupLock(),
					settings.getStartupLock() ? checkOnIcon : checkOffIcon,
					ResHelper.getString(StringResourceIds.settings_startup_lock),
					ResHelper.getString(StringResourceIds.summary_startup_lock)));
			items.add(createSwitchItem(StringResourceIds.settings_split_action_bar, settings.getSplitActionBar(),
					settings.getSplitActionBar() ? checkOnIcon : checkOffIcon,
					ResHelper.getString(StringResourceIds.settings_split_action_bar),
					ResHelper.getString(StringResourceIds.summary_split_action_bar)));
			items.add(createSwitchItem(StringResourceIds.settings_bottom_bar, settings.getBottomBar(),
					settings.getBottomBar() ? checkOnIcon : checkOffIcon,
					ResHelper.getString(StringResourceIds.settings_bottom_bar),
					ResHelper.getString(StringResourceIds.summary_bottom_bar)));
			items.add(createSwitchItem(StringResourceIds.settings_show_tab_bar, settings.getShowTabBar(),
					settings.getShowTabBar() ? checkOnIcon : checkOffIcon,
					ResHelper.getString(StringResourceIds.settings_show_tab_bar),
					ResHelper.getString(StringResourceIds.summary_show_tab_bar)));
			items.add(createSwitchItem(StringResourceIds.settings_show_tool_bar, settings.getShowToolBar(),
					settings.getShowToolBar() ? checkOnIcon : checkOffIcon,
					ResHelper.getString(StringResourceIds.settings_show_tool_bar),
					ResHelper.getString(StringResourceIds.summary_show_tool_bar)));
			items.add(createSwitchItem(StringResourceIds.settings_show_breadcrumb, settings.getShowBreadcrumb(),
					settings.getShowBreadcrumb() ? checkOnIcon : checkOffIcon,
					ResHelper.getString(StringResourceIds.settings_show_breadcrumb),
					ResHelper.getString(StringResourceIds.summary_show_breadcrumb)));
			if (FeatureFlags.supportsUsbHost() && (UsbManager) AppContext.context.getSystemService("usb") != null) {
				items.add(createSwitchItem(StringResourceIds.settings_custom_otg, settings.getCustomOtg(),
						settings.getCustomOtg() ? checkOnIcon : checkOffIcon,
						ResHelper.getString(StringResourceIds.settings_custom_otg),
						ResHelper.getString(StringResourceIds.summary_custom_otg)));
			}
			items.add(createSwitchItem(StringResourceIds.settings_select_by_icon, settings.getSelectByIcon(),
					settings.getSelectByIcon() ? checkOnIcon : checkOffIcon,
					ResHelper.getString(StringResourceIds.settings_select_by_icon),
					ResHelper.getString(StringResourceIds.summary_select_by_icon)));
			items.add(createSwitchItem(StringResourceIds.settings_keep_last_modified, settings.getKeepLastModified(),
					settings.getKeepLastModified() ? checkOnIcon : checkOffIcon,
					ResHelper.getString(StringResourceIds.settings_keep_last_modified),
					ResHelper.getString(StringResourceIds.summary_keep_last_modified)));
			items.add(createSwitchItem(StringResourceIds.settings_animations, settings.getAnimations(),
					settings.getAnimations() ? checkOnIcon : checkOffIcon,
					ResHelper.getString(StringResourceIds.settings_animations),
					ResHelper.getString(StringResourceIds.summary_animations)));
			items.add(createSwitchItem(StringResourceIds.settings_can_undo, settings.getCanUndo(),
					settings.getCanUndo() ? checkOnIcon : checkOffIcon,
					ResHelper.getString(StringResourceIds.settings_can_undo),
					ResHelper.getString(StringResourceIds.summary_can_undo)));
			items.add(createSwitchItem(StringResourceIds.settings_trash, settings.getCanTrash(),
					settings.getCanTrash() ? checkOnIcon : checkOffIcon,
					ResHelper.getString(StringResourceIds.settings_trash),
					ResHelper.getString(StringResourceIds.summary_trash)));
			items.add(createSwitchItem(StringResourceIds.settings_remember_del_option, settings.getRememberDeleteOption(),
					settings.getRememberDeleteOption() ? checkOnIcon : checkOffIcon,
					ResHelper.getString(StringResourceIds.settings_remember_del_option),
					ResHelper.getString(StringResourceIds.summary_remember_del_option)));
			items.add(createSwitchItem(StringResourceIds.settings_static_enc_key, settings.getStaticEncKey(),
					settings.getStaticEncKey() ? checkOnIcon : checkOffIcon,
					ResHelper.getString(StringResourceIds.settings_static_enc_key),
					ResHelper.getString(StringResourceIds.summary_static_enc_key)));
			items.add(createSwitchItem(StringResourceIds.settings_play_background, settings.getPlayBackground(),
					settings.getPlayBackground() ? checkOnIcon : checkOffIcon,
					ResHelper.getString(StringResourceIds.settings_play_background),
					ResHelper.getString(StringResourceIds.summary_play_background)));
			items.add(createSwitchItem(StringResourceIds.settings_back_to_visited_folder,
					settings.getBackToVisitedFolder(), settings.getBackToVisitedFolder() ? checkOnIcon : checkOffIcon,
					ResHelper.getString(StringResourceIds.settings_back_to_visited_folder),
					ResHelper.getString(StringResourceIds.summary_back_to_visited_folder)));
			items.add(createSwitchItem(StringResourceIds.settings_open_archive, settings.getOpenArchive(),
					settings.getOpenArchive() ? checkOnIcon : checkOffIcon,
					ResHelper.getString(StringResourceIds.settings_open_archive),
					ResHelper.getString(StringResourceIds.summary_open_archive)));
			items.add(createSwitchItem(StringResourceIds.settings_show_toast, settings.getShowToasts(),
					settings.getShowToasts() ? checkOnIcon : checkOffIcon,
					ResHelper.getString(StringResourceIds.settings_show_toast),
					ResHelper.getString(StringResourceIds.summary_show_toast)));
			items.add(createSwitchItem(StringResourceIds.settings_full_wake_lock, settings.getFullWakeLock(),
					settings.getFullWakeLock() ? checkOnIcon : checkOffIcon,
					ResHelper.getString(StringResourceIds.settings_full_wake_lock),
					ResHelper.getString(StringResourceIds.summary_full_wake_lock)));
			items.add(createSwitchItem(StringResourceIds.settings_draw_tab_close, settings.getDrawTabClose(),
					settings.getDrawTabClose() ? checkOnIcon : checkOffIcon,
					ResHelper.getString(StringResourceIds.settings_draw_tab_close),
					ResHelper.getString(StringResourceIds.summary_draw_tab_close)));
			items.add(createSwitchItem(StringResourceIds.settings_enable_logging, settings.getEnableLogging(),
					settings.getEnableLogging() ? checkOnIcon : checkOffIcon,
					ResHelper.getString(StringResourceIds.settings_enable_logging),
					ResHelper.getString(StringResourceIds.summary_enable_logging)));
			items.add(new MenuItem2(StringResourceIds.settings_custom_datetime));
			int reset = StringResourceIds.reset;
			String resetTitle = ResHelper.formatString(reset, ResHelper.currentLocale, new Object[] { "" });
			items.add(new MenuItem2(reset, null, resetTitle, ""));
			items.add(new MenuItem2(StringResourceIds.export));
			ListAlertDialog dialog = new ListAlertDialog(this, ResHelper.getString(StringResourceIds.settings_more), null);
			dialog.setItems(items, new OptionItemListener(this, items, dialog, (byte) 0), false);
			dialog.dismissOnSelect = false;
			dialog.setShowTitle(false);
			dialog.show();
			return;
		}
		if (viewId == ResourceIds2.settings_buttons) {
			// Sections 0 to 22 map to themselves, so the entry at position i is the name of
			// section i; picking one reaches ItemClickListener3 mode 1.
			int[] buttonSections = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22 };
			String[] buttonItems = new String[23];
			for (int i = 0; i < 23; i++) {
				int section = buttonSections[i];
				buttonItems[section] = CharStringBase.getItemName(section);
			}
			ListAlertDialog dialog = new ListAlertDialog(this, ResHelper.getString(StringResourceIds.settings_buttons), null);
			dialog.setStringItems(buttonItems, new ItemClickListener3(this, (byte) 1));
			dialog.dismissOnSelect = false;
			dialog.cancelListener = new PreferenceDialogListener(this, dialog, (byte) 0);
			dialog.setShowTitle(true);
			dialog.setShowExtra(true);
			// The reset header and the extra button (PreferenceDialogListener mode 0) leave the
			// list open, because dismissOnCancel is false.
			dialog.dismissOnCancel = false;
			dialog.setHeader(ResHelper.formatString(StringResourceIds.reset, ResHelper.currentLocale, new Object[] { "" })
					.trim());
			dialog.show();
			return;
		}
		if (viewId == ResourceIds2.settings_tasks) {
			// Tasks are loaded on a separate thread by TaskListLoader, and no dialog is opened
			// here.
			TaskListLoader loader = new TaskListLoader(this, false, (byte) 0);
			new InterruptibleThread(loader).start();
			return;
		}
		// One toggle row per component. The DocProvider row appears only when FeatureFlags reports
		// support for it, and SettingsRowListener mode 1 handles taps.
		if (viewId == ResourceIds2.settings_components) {
			ListAlertDialog dialog = new ListAlertDialog(this, ResHelper.getString(StringResourceIds.components), null);
			ArrayList items = new ArrayList<>();
			items.add(createComponentItem(StringResourceIds.archive_to, IconIds.icon_copy_to, ArchiveActivity.class));
			items.add(createComponentItem(StringResourceIds.clipboard, IconIds.icon_clipboard, ClipboardActivity.class));
			items.add(createComponentItem(StringResourceIds.editor_code, IconIds.icon_editor_code, CodeEditorActivity.class));
			items.add(createComponentItem(StringResourceIds.download, IconIds.icon_copy_to, DownloadActivity.class));
			items.add(createComponentItem(StringResourceIds.copy_to, IconIds.icon_copy_to, CopyActivity.class));
			items.add(createComponentItem(StringResourceIds.ebook_reader, IconIds.icon_ebook_reader,
					EBookReaderActivity.class));
			items.add(createComponentItem(StringResourceIds.explore, IconIds.icon_explore, ExploreActivity.class));
			items.add(createComponentItem(StringResourceIds.extract_to, IconIds.icon_copy_to, ExtractActivity.class));
			items.add(createComponentItem(StringResourceIds.font_viewer, IconIds.icon_font_viewer, FontViewerActivity.class));
			items.add(createComponentItem(StringResourceIds.hex_viewer, IconIds.icon_hex_viewer, HexViewerActivity.class));
			items.add(createComponentItem(StringResourceIds.html_viewer, IconIds.icon_html_viewer,
					ContentViewerActivity.class));
			items.add(createComponentItem(StringResourceIds.image_viewer, IconIds.icon_image_viewer,
					ImageViewerActivity.class));
			items.add(createComponentItem(StringResourceIds.media_player, IconIds.icon_player, PlayerActivity.class));
			items.add(createComponentItem(StringResourceIds.sqlite_editor, IconIds.icon_sqlite_editor,
					SQLiteEditorActivity.class));
			items.add(createComponentItem(StringResourceIds.localizer, IconIds.icon_localizer, LocalizeActivity.class));
			items.add(createComponentItem(StringResourceIds.editor_text, IconIds.icon_editor_text, TextEditorActivity.class));
			if (FeatureFlags.hasDocProvider()) {
				items.add(createComponentItem(StringResourceIds.doc_provider, IconIds.icon_doc_provider, DocProvider.class));
			}
			dialog.setItems(items, new SettingsRowListener(this, items, (byte) 1), false);
			dialog.dismissOnSelect = false;
			dialog.setShowTitle(false);
			dialog.setShowExtra(true);
			dialog.show();
			return;
		}
		if (viewId == ResourceIds2.settings_about) {
			ListAlertDialog dialog = new ListAlertDialog(this, ResHelper.getString(StringResourceIds.settings_about), null);
			ArrayList aboutItems = new ArrayList<>();
			// Ids 1 to 5 tell the entries apart for SettingsRowListener mode 2; the update entry
			// (5) appears only in registry state 1.
			aboutItems.add(new MenuItem2(1, ResHelper.getString(StringResourceIds.privacy_policy)));
			aboutItems.add(new MenuItem2(3, ResHelper.getString(StringResourceIds.free_libs)));
			aboutItems.add(new MenuItem2(2, ResHelper.getString(StringResourceIds.faq)));
			aboutItems.add(new MenuItem2(4, ResHelper.getString(StringResourceIds.changelog)));
			if (AddonRegistry.isStateOne()) {
				aboutItems.add(new MenuItem2(5, ResHelper.getString(StringResourceIds.update)));
			}
			dialog.setItems(aboutItems, new SettingsRowListener(this, aboutItems, (byte) 2), false);
			dialog.dismissOnSelect = true;
			dialog.setShowTitle(false);
			dialog.setShowExtra(false);
			dialog.show();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// The check icons are loaded before showPage, because the rows and component items built
		// later read them.
		super.onCreate(savedInstanceState);
		// The chained assignment makes checkedIcon and checkOnIcon share one drawable; the next
		// line does the same for the off icons.
		checkedIcon = checkOnIcon = SkinManager.getDrawable(DrawableIds.btn_check_on, false, false);
		uncheckedIcon = checkOffIcon = SkinManager.getDrawable(DrawableIds.btn_check_off, false, false);
		showPage(11, false);
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Each resume posts PlayerTask2 mode 22 to the main thread, to run 250 ms later.
		AppContext.getMainHandler().postDelayed(new PlayerTask2(this, (byte) 22), 250L);
	}

	// The names other classes use for the members above; each hands on to the fuller one.

	public static String formatString(PackageInfo packageInfo, int prefixResId) { return buildAboutVersion(packageInfo, prefixResId); }

	/**
	 * formatString, formatVersion and resolveString all produce the same about-version text.
	 */
	public static String formatVersion(PackageInfo packageInfo, int prefixResId) { return buildAboutVersion(packageInfo, prefixResId); }

	public static String resolveString(PackageInfo packageInfo, int prefixResId) { return buildAboutVersion(packageInfo, prefixResId); }

	/**
	 * setLocale, setLanguage, saveLocale and applyLocale all store and apply a locale through
	 * setDefaultLocale, which ignores an empty value.
	 */
	public static void setLocale(String locale) { setDefaultLocale(locale); }

	public static boolean openWebPage(Activity activity, String path) { return openSiteUrl(activity, path); }

	public static boolean openPage(Activity activity, String path) { return openSiteUrl(activity, path); }

	public static boolean handleLink(Activity activity, String url) { return openUrl(activity, url); }

	public static String createDateFormat(String datePattern) { return formatNow(datePattern); }

	/**
	 * applyChanges and startSync go through the same throttle and registry-state test as
	 * checkForUpdates.
	 */
	public static void applyChanges(boolean notify, boolean userRequested) { checkForUpdates(notify, userRequested); }

	public static void startSync(boolean notify, boolean userRequested) { checkForUpdates(notify, userRequested); }

	public static void startExport(Activity activity, int type, String data, String name) { showExportDialog(activity, type, data, name); }

	public static void openSection(Activity activity, int type, String data, String name) { showExportDialog(activity, type, data, name); }

	/**
	 * Only opens the logging dialog; nothing is restarted until that dialog's Save runs.
	 */
	public final void restartLogging() { showLoggingDialog(); }

	public final void resetSettings() { showResetDialog(); }

	/** Redraws the page in the skin now applied and reports bit 4, the bit of a skin change. */
	public final void reloadTheme() {
		// The same as applyDefaultsAndFinish, but without the reset to defaults and the sound.
		showPage(11, false);
		setResult(resultFlags |= 4);
	}

	public final void reloadMainPage() { reloadTheme(); }

	public static void setLanguage(String locale) { setDefaultLocale(locale); }

	public static void saveLocale(String locale) { setDefaultLocale(locale); }

	public static void applySkin(String name, List colors, Action3 callback) { saveSkin(name, colors, callback); }

	public static void applyLocale(String locale) { setDefaultLocale(locale); }

	/**
	 * Returns the copied locale's name, or "" on failure, with the failure toasted.
	 */
	public static String extractLocale(FileInfo sourceFolder, String targetPath) { return copyResources(sourceFolder, targetPath); }

	public static void editLanguage(Activity activity, String locale) { openLocalizer(activity, locale); }

	public static void open(Activity activity, String pkg) { openAddonPage(activity, pkg); }

	/**
	 * Rows come from the sorted listing of path, with rows that could not be built left out.
	 */
	public static ArrayList loadLocales(String path, boolean withActions, Drawable actionDrawable) { return buildSkinItems(path, withActions, actionDrawable); }

	public final void editSkin(String skinName, List values) { showSkinDialog(skinName, values); }

	public static void initSkinList() { importClipboardSkins(); }

	public static void completeSkinList(ArrayList items) { addSkinEntries(items); }

	/** A built-in skin: its id is the hash of its stored text, so a repeat is not listed twice. */
	public static void addSkin(String value, ArrayList items, String name, String stored, String selectedName) {
		// The id hashes stored, while the row shows and parses value. Rows built from the same
		// stored text get the same id, which MenuItem2 equality can then use to tell repeats
		// apart.
		addSkinItem(StringUtils2.hashString(stored), items, name, value, selectedName);
	}

	/**
	 * reload, refresh and refreshLayout rebuild the page without touching resultFlags, unlike
	 * reloadTheme.
	 */
	public final void reload() { showPage(11, false); }

	public final void refresh() { showPage(11, false); }

	public final void refreshLayout() { showPage(11, false); }

	public final void refreshSkins() { reloadTheme(); }

	public final void recreateActivity() { reloadTheme(); }

	/**
	 * Opens the full editor for the skin, closing any editor already open.
	 */
	public final void importSkin(String skinName, List values) { showSkinDialog(skinName, values); }

	/** Shows the list of skins again, as it stands now. */
	public final void refreshList() { showSkinsDialog(); }

	/**
	 * Opens the naming dialog for the skin rather than showing an error.
	 */
	public final void showSkinError(String name, List colors) { showNameDialog(name, colors); }

	/** Opens the sortable list of one button section; the position is the section number. */
	public final void selectItem(int section) { showSortableList(section); }

	/**
	 * Returns the zip file that was written, or null; findLocaleFile and copyFile both run the
	 * same zip.
	 */
	public static FileInfo findLocaleFile(FileInfo sourceFile, String outputPath) { return zipFileToTemp(sourceFile, outputPath); }

	public static FileInfo copyFile(FileInfo sourceFile, String outputPath) { return zipFileToTemp(sourceFile, outputPath); }

	/**
	 * The app's version label (see versionLabel), read from the package manager of context. A
	 * failed lookup is logged and gives "".
	 */
	public static String getVersion(Context context) {
		// Flags 0 ask the package manager for basic package info only; any failure is logged and
		// gives "".
		try {
			return versionLabel(context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
		} catch (Throwable t) {
			AppLog.errorTagged("PrefAct", StringUtils2.toStackTrace(t));
			return "";
		}
	}

	/**
	 * Reports bit 2 to the caller and rebuilds the page.
	 */
	public final void applyLanguage() { finishWithExtra(); }

	/** Shows the folder in the browser screen, as a folder shortcut does. */
	public static void browseFolder(Activity activity, FileInfo folder) {
		Intent intent = new Intent(activity, BrowseActivity.class);
		intent.setAction("com.fenbemex.ACTION_OPEN_FOLDER");
		ViewUtils.setDataAndType(intent, FileProvider.buildUri(folder), null, false);
		// CLEAR_TOP with SINGLE_TOP brings an existing browser screen to the top and hands it the
		// new intent, instead of stacking another copy. A start error is logged and toasted.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		try {
			ViewUtils.startActivitySafe(activity, intent, null);
		} catch (Throwable t) {
			AppLog.errorTagged("PrefAct", StringUtils2.toStackTrace(t));
			Toaster.showMessage(StringResourceIds.failed);
		}
	}

	/** Reads the skins on the clipboard again (see importClipboardSkins). */
	public static void refreshCurrent() { importClipboardSkins(); }

	/** Adds the skins read so far to the chooser's items (see addSkinEntries). */
	public static void postItems(List items) { addSkinEntries(items); }
}
