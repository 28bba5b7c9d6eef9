/*
 * Shows a set of images in a swipeable slider and builds that set on a worker thread from the
 * launching intent. onCreate reads the stored viewer options through getSetting, sets up the
 * slider and buttons, then calls reloadItems. reloadItems interrupts any earlier load, cancels and
 * clears the current slides, and starts a new InterruptibleThread for the intent. loadItems builds
 * the pages from several shared URIs, from an archive's image entries, or from the opened file and
 * its folder-mates, and posts them with a start index through handler. Options persist as
 * key=value text under "image_viewer", and an archive's last page persists per archive id across
 * onPause.
 */
package com.fenbemex.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import com.fenbemex.AppImpl;
import com.fenbemex.providers.FileProvider;
import com.fenbemex.widgets.MiCircleView;
import com.fenbemex.widgets.MiSliderLayout;

import exceptions.LollipopStorageAccessDeniedException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import libs.ActionHandler;
import libs.AnimIds;
import libs.AppContext;
import libs.AppLog;
import libs.AppSettings;
import libs.ArchiveOptions;
import libs.BackgroundTask2;
import libs.BuilderUtil;
import libs.Bytes;
import libs.CancelChecks;
import libs.ClickHandler3;
import libs.ColorUtils;
import libs.ConnectionManager;
import libs.DimenIds;
import libs.DrawableIds;
import libs.ImageEntryCollector;
import libs.FeatureFlags;
import libs.FileInfo;
import libs.ImagePage;
import libs.ImageUtils;
import libs.InterruptibleThread;
import libs.ItemActionListener;
import libs.ItemComparator;
import libs.ItemsPostTask;
import libs.KeyValueFormat;
import libs.LayoutIds;
import libs.ListAlertDialog;
import libs.MediaHelper;
import libs.MenuItem2;
import libs.MenuItemAdapter;
import libs.MenuItemClickListener;
import libs.LoaderState;
import libs.UsbHelper;
import libs.PlayerTask2;
import libs.ResHelper;
import libs.ResourceIds2;
import libs.ShareUtils;
import libs.SkinManager;
import libs.SlideListener;
import libs.SliderAdapter;
import libs.SliderTapListener;
import libs.StringResourceIds;
import libs.StringUtils2;
import libs.TaskScheduler;
import libs.UiActionTask;
import libs.UiResourceIds;
import libs.UrlParams;
import libs.ViewUtils;
import libs.XmlIds;

public class ImageViewerActivity extends ToolbarActivity {
	public static final int DEFAULT_MODE = 0;

	/**
	 * Progress circle, shown by onCreate and again by every reloadItems.
	 */
	public MiCircleView loader;
	/**
	 * Archive item id, set only by the archive branch of loadItems; onPause saves the page under
	 * "PAGE" plus this id only while it is nonzero.
	 */
	public int currentIndex;

	// Settings
	public long slideDuration;
	/**
	 * Worker for the current load; reloadItems and onDestroy interrupt it, and loadItems notices
	 * this through CancelChecks and returns without posting.
	 */
	public InterruptibleThread loadThread;
	public MiSliderLayout slider;
	public boolean shuffled;
	/**
	 * Background colour string read from the "background" setting; archive loads overwrite it with
	 * black.
	 */
	public String background;
	/**
	 * Transition preset given to slider.applyTransition in onCreate, read from "animation" with a
	 * default of 2.
	 */
	public int animation;

	/**
	 * loadItems fills a local list of the same name, not this field; formatPosition reads this
	 * field's size.
	 */
	public final ArrayList<ImagePage> items = new ArrayList<ImagePage>();
	/**
	 * loadItems posts its finished page list through this handler.
	 */
	public final Handler handler = AppContext.newHandler();
	public final MenuItemClickListener popupListener = new MenuItemClickListener(this, (byte) 3);

	/**
	 * Walks the archive from root, letting ImageEntryCollector group entries into the map; each
	 * group is sorted with ItemComparator and the groups are joined. The thread is handed to the
	 * collector for cancellation.
	 */
	public static ArrayList<FileInfo> collectItems(ArchiveOptions a, String root, Thread task) {
		final TreeMap<String, List<FileInfo>> items = new TreeMap<String, List<FileInfo>>();
		a.walk(root, new ImageEntryCollector(task, items, (byte) 2));

		final ItemComparator sorter = new ItemComparator();
		final ArrayList<FileInfo> result = new ArrayList<FileInfo>();

		// TreeMap.values() iterates in ascending key order, so the group order follows the keys
		// and not the walk order.
		for (final List<FileInfo> list : items.values()) {
			sorter.sort(list);
			result.addAll(list);
		}
		return result;
	}

	/** Same as {@link #collectItems}. */
	public static ArrayList<FileInfo> listImages(ArchiveOptions a, String root, Thread task) { return collectItems(a, root, task); }

	/** Same as {@link #showSetAsDialog}. */
	public static void setAs(final Activity context, final FileInfo es, final ActionHandler callback) { showSetAsDialog(context, es, callback); }

	/**
	 * Without wallpaper-target support the image is handed straight to BackgroundTask2 with mode 0
	 * on a new thread; otherwise the user picks all, home screen or lock screen.
	 */
	public static void showSetAsDialog(final Activity context, final FileInfo es, final ActionHandler callback) {
		if (!FeatureFlags.supportsWallpaperTargets()) {
			final int alpha = ImageUtils.alphaLimit;
			final InterruptibleThread it = new InterruptibleThread(new BackgroundTask2(es, 0, context, callback));
			it.start();
			return;
		}

		final String[] items = { ResHelper.getString(StringResourceIds.all), ResHelper.getString(StringResourceIds.home_screen), ResHelper.getString(StringResourceIds.lock_screen) };
		ListAlertDialog dialog = new ListAlertDialog(context, ResHelper.getString(StringResourceIds.options), null);
		dialog.setItems(items, new ItemActionListener((byte) 9, context, es, callback, false));
		// The dialog does not close by itself when an entry is picked.
		dialog.setCloseOnSelection(false);
		dialog.show();
	}

	/**
	 * The "image_viewer" properties are loaded on the first call and cached in imageViewerProps;
	 * later calls read the cache until saveSettings replaces it. Missing keys give def.
	 */
	public static String getSetting(String key, String def) {
		final AppSettings settings = AppImpl.preferences;
		Properties fp = settings.imageViewerProps;
		if (fp == null) {
			fp = settings.loadProperties("image_viewer");
			settings.imageViewerProps = fp;
		}
		return fp.getProperty(key, def);
	}

	/** Same as {@link #saveSettings()}: keeps the view options just changed. */
	public final void updateViews() { saveSettings(); }

	/** A menu's action is done: same as {@link #updateViews()}. */
	public final void onMenuAction() { updateViews(); }

	/** Same as {@link #saveSettings()}: keeps the slide show options just entered. */
	public final void resetState() { saveSettings(); }

	/**
	 * Stores the options twice: as the key=value text committed under "image_viewer", and as a
	 * Properties object that becomes the cache getSetting reads, so new values apply without
	 * reloading.
	 */
	public final void saveSettings() {
		final AppSettings settings = AppImpl.preferences;
		final Properties fp = new Properties();
		fp.setProperty("animation", String.valueOf(animation));
		fp.setProperty("orientation", String.valueOf(orientation));
		fp.setProperty("duration", String.valueOf(slideDuration));
		fp.setProperty("shuffled", String.valueOf(shuffled));
		fp.setProperty("fullscreen", String.valueOf(fullScreen));
		fp.setProperty("background", background);
		// The "sharpen" option lives in slider.ready, which onCreate sets from the same key.
		fp.setProperty("sharpen", String.valueOf(slider.ready));

		final String data = KeyValueFormat.begin(animation, orientation, "animation=", "\norientation=", "\nduration=").append(slideDuration).append("\nshuffled=").append(shuffled)
				.append("\nfullscreen=").append(fullScreen).append("\nbackground=").append(background).append("\nsharpen=").append(slider.ready)
				.toString();
		final SharedPreferences.Editor editor = settings.editor;
		editor.putString("image_viewer", data);
		editor.commit();
		// Replacing the cache after the commit keeps getSetting in step with what was just
		// written.
		settings.imageViewerProps = fp;
	}

	/**
	 * Show/hide controls
	 */
	public final void toggleVisibility() {
		// Any state other than VISIBLE (hidden or gone) counts as hidden, so the bars are shown.
		boolean show = rootContainer.getVisibility() != View.VISIBLE;
		animateBar(show, !show);
	}

	/**
	 * Calls applyPalette(null) on the current slide and its neighbours, clamped to the slide
	 * range: at position 0 of 3 slides only slides 0 and 1 are touched. Any error is swallowed.
	 */
	public final void preloadAdjacent() {
		try {
			if (slider != null) {
				final int currentIndex = slider.getCurrentPosition();
				if (currentIndex >= 1) {
					slider.getAdapter().getSlider(currentIndex - 1).applyPalette(null);
				}
				slider.getAdapter().getSlider(currentIndex).applyPalette(null);
				if (currentIndex < slider.getSliderCount() - 1) {
					slider.getAdapter().getSlider(currentIndex + 1).applyPalette(null);
				}
			}
		} catch (Throwable e) {

		}
	}

	/** The slide shown now: the slider's current position. */
	public final int getCurrentItem() { return slider.getCurrentPosition(); }

	/** Same as {@link #stopAutoSlide()}. */
	public final void onSlideShowStopped() { stopAutoSlide(); }

	/** Same as {@link #onSlideShowStarted()}. */
	public final void showCurrent() { onSlideShowStarted(); }

	/** A slide show began: the bars are hidden so the pictures fill the screen. */
	public final void onSlideShowStarted() {
		// The hide animation runs only when the bars are showing.
		if (rootContainer.getVisibility() == View.VISIBLE) {
			animateBar(false, true);
		}
	}

	/**
	 * Does nothing unless the slider's timer is running; otherwise it lets the screen sleep,
	 * cancels the slide task and timer, and clears both flags so a second call returns at once.
	 */
	public final void stopAutoSlide() {
		if (slider.timerActive) {
			setKeepScreenOn(false);
			final MiSliderLayout s = slider;
			// Reapplies the slider's preset transformer with a 400 ms duration (onCreate uses 240
			// ms).
			s.applyTransition(s.presetTransformer, 400, (Interpolator) SkinManager.loadAnimation(AnimIds.pager_interpolator, false));
			final TimerTask task = s.slideTask;
			if (task != null) {
				task.cancel();
			}
			final Timer timer = s.timer;
			if (timer != null) {
				timer.cancel();
			}
			s.timerActive = false;
			s.scheduled = false;
		}
	}

	/** Same as {@link #loadItems}. */
	public final void handleIntent(final Intent i) { loadItems(i); }

	/** Loads the file as the pages to show, as a view intent for its path would (loader thread). */
	public final void openFile(final FileInfo file) {
		loadItems(new Intent(Intent.ACTION_VIEW, UrlParams.parse(file.path)));
	}

	/**
	 * Runs on the loader thread, which it checks for cancellation at several points; on cancel it
	 * returns without posting anything.
	 */
	public final void loadItems(final Intent i) {
		final Thread task = Thread.currentThread();
		final ArrayList<ImagePage> items = new ArrayList<ImagePage>();

		Uri uri = ViewUtils.getIntentUri(i);

		// With several URIs each becomes a path and a FileInfo with a guessed MIME type, and only
		// entries whose blockSize equals 16384 are kept; a single URI simply replaces the intent's
		// URI.
		final ArrayList<String> subs = BaseActivity.getIntentUris(i);
		if (null != subs && subs.size() > 0) {
			if (subs.size() == 1) {
				uri = UrlParams.parse(subs.get(0));
			} else {

				for (final String sub : subs) {
					if (CancelChecks.isCancelled(task)) {
						return;
					}

					final Uri su = UrlParams.parse(sub);
					final String path = ShareUtils.toPath(su);

					final String mime = ConnectionManager.getMimeType(path, null, true, true);
					final FileInfo es = FileInfo.fromPath(path, "", mime, false);
					if (es.blockSize == 16384L || subs.size() == 1) {

						items.add(new ImagePage(es));
					}
				}

				// A multi-URI list is posted at once through ItemsPostTask, with no folder listing
				// or start index.
				handler.post(new ItemsPostTask(this, items, (byte) 0));
				return;
			}
		}

		// With no URI at all the method logs it and falls back to MediaHelper.defaultPath(16384L).
		if (null == uri) {
			AppLog.info("ImageViewerAct", "No file!");
			uri = UrlParams.parse(MediaHelper.defaultPath(16384L));
		}

		final FileInfo item = BaseActivity.buildItemFromIntent(i, uri, true);

		final String scheme = uri.getScheme();
		final String authority = uri.getAuthority();

		// True only when the item is the root of an archive file system, that is, the archive
		// itself was opened.
		final boolean isArchive = item.getFileSystem().isArchive() && item.path.equals(item.getFileSystem().getRoot());

		if (CancelChecks.isCancelled(task)) {
			return;
		}

		List<FileInfo> siblings = null;
		// The caller's folder listing is queried only when the intent asks for it, names this
		// package, and is not a content URI unless it uses this app's FileProvider authority.
		if (i.getBooleanExtra("current_folder_count", false) && AppContext.packageName().equals(i.getStringExtra("package_name")) && (!"content".equalsIgnoreCase(scheme) || FileProvider.AUTHORITY.equals(authority))) {
			siblings = BaseActivity.queryItems(i.getIntExtra("current_folder_idx", 0), 16384L, item);
		}

		// Otherwise the parent folder is listed, unless the parent is the root path; only lists
		// with more than one entry are used, a sort failure leaves listing order, and a listing
		// failure leaves siblings null.
		if (siblings == null && !item.parent().equals(ShareUtils.rootPath())) {
			try {
				final List<FileInfo> list = item.getFileSystem().list(item.parent());
				if (list.size() > 1) {
					final ItemComparator sorter = new ItemComparator();
					try {
						sorter.sort(list);
					} catch (Throwable e) {
					}
					siblings = list;
				}
			} catch (Throwable e) {
			}
		}

		// -1 means the current item was not placed; the check after the listing then puts it
		// first.
		int start = -1;
		// dir is used only to ask whether hidden files are shown there.
		final String dir = isArchive ? item.path : item.parent();

		try {
			if (isArchive) {
				// Forced black; as a field, a later saveSettings stores it too.
				background = "#000000";
				final ArrayList<FileInfo> archiveItems = collectItems(item.getFileSystem(), item.path, task);
				for (final FileInfo e : archiveItems) {
					items.add(new ImagePage(e));
				}
				currentIndex = item.id;
				start = 0;

				try {
					// Load last index
					final SharedPreferences p = getPreferences(MODE_PRIVATE);
					// Resumes at the page saved for this archive id, or 0.
					start = p.getInt("PAGE" + currentIndex, 0);

					// Clear preference size > 100
					if (p.getAll().size() > 100) {
						final SharedPreferences.Editor editor = p.edit();
						editor.clear();
						ViewUtils.commit(editor);
					}

				} catch (Throwable e) {
				}
			} else if (siblings == null) {
				items.add(new ImagePage(item));
				start = 0;
			} else if (siblings.size() == 1) {
				final FileInfo el = siblings.get(0);

				item.setSourceId(el.query);

				if (el.size > 0) {
					item.setSize(el.size);
				}

				if (el.timestamp > 0) {
					item.timestamp = el.timestamp;
				}

			} else {
				// Keeps files with blockSize 16384 that are not hidden (unless hidden files are
				// shown for dir), and always keeps the current item.
				final boolean ih = AppImpl.appState.showHidden(dir);
				int k = 0;
				boolean found = false;

				for (final FileInfo el : siblings) {
					if (CancelChecks.isCancelled(task)) {
						return;
					}

					boolean isCurrent = false;
					// Entries with query "0" match by path; others match by id.
					if ("0".equals(el.query)) {
						isCurrent = el.path.equals(item.path);
					} else {
						isCurrent = el.id == item.id;
					}

					if (!isCurrent) {
						// Ignore folder
						if (el.directory) {
							continue;
						}

						if (el.blockSize != 16384L) {
							continue;
						}

						// Filter hidden
						if (!ih && el.isHidden()) {
							continue;
						}
					}

					// start is the current item's index among kept pages: for siblings [folder, a,
					// x, c] with c current and x's blockSize not 16384, pages are [a, c] and start
					// is 1.
					if (!found && isCurrent) {
						start = k;
						found = true;
					}

					items.add(new ImagePage(el));
					k++;
				}
			}
		} catch (Throwable e) {
			// A storage-access denial ends the load without posting; other errors fall through
			// with the pages gathered so far.
			AppLog.error("ImageViewerAct", "Listing:", StringUtils2.describe(e));
			if (e instanceof LollipopStorageAccessDeniedException) {
				return;
			}
		}

		if (CancelChecks.isCancelled(task)) {
			return;
		}

		// With no pages or an unplaced current item, item is inserted at index 0 and shown first.
		if (items.size() <= 0 || start < 0) {
			items.add(0, new ImagePage(item));
			start = 0;
		}

		final int ft = start;
		// BackgroundTask2 gets the loader thread along with the pages and start index.
		handler.post(new BackgroundTask2(this, task, items, ft));
	}

	/**
	 * Must run on the thread that owns the slider, since it clears and refreshes its adapter
	 * before starting the next load.
	 */
	public final void reloadItems(final Intent intent) {
		if (null != loadThread && !loadThread.isInterrupted()) {
			loadThread.interrupt();
		}

		loader.show();

		final SliderAdapter adapter = slider.getAdapter();
		if (adapter != null) {
			final ArrayList<ImagePage> delItems = adapter.slides;
			// A copy is needed because the adapter's list is cleared next; the copy keeps the old
			// pages for PlayerTask2 on its own thread.
			final ArrayList<ImagePage> items = new ArrayList<ImagePage>(delItems);

			for (final ImagePage e : items) {
				e.cancelLoading();
			}

			new Thread(new PlayerTask2(items, (byte) 13)).start();

			delItems.clear();
			adapter.refresh();
		}

		loadThread = new InterruptibleThread(new UiActionTask(this, intent, (byte) 10));
		loadThread.start();
	}

	/**
	 * Gives "current/all", plus " - " and the formatted count of items when that list is not
	 * empty; for 3 and 10 with no items the result is "3/10".
	 */
	public final String formatPosition(int current, int all) {
		String x_selected = "";
		if (items.size() > 0) {
			final Point pt = new Point(items.size(), 0);
			x_selected = " - " + ResHelper.format(StringResourceIds.x_selected, ResHelper.currentLocale, ResHelper.formatCount(pt, false));
		}

		return current + "/" + all + x_selected;
	}

	@Override
	public final boolean dispatchKeyEvent(KeyEvent event) {
		// The slider sees a key only when the activity's own handling did not consume it.
		return super.dispatchKeyEvent(event) || (slider != null && slider.dispatchKeyEvent(event));
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == ResourceIds2.overflow) {
			onMoreMenuClick(v);
			return;
		} else if (id == ResourceIds2.toggle) {
			onBackPressed();
			return;
		}

		// Needs more than one slide. The current image stops playing before scrolling.
		if (id == ResourceIds2.btn_left) {
			if (slider != null && slider.getSliderCount() > 1) {
				// Stops the current decoder's animation before the previous page is scrolled to.
				if (null != slider.currentSlider && null != slider.currentSlider.decoder) {
					slider.currentSlider.decoder.animating = false;
				}
				slider.scrollToPage(slider.getCurrentPosition() - 1, true);
			}
		} else if (id == ResourceIds2.btn_right) {
			if (slider != null) {
				slider.nextSlide();
			}
		}
	}

	@Override
	public final void onCreate(Bundle state) {
		// The views and toolbar are set up before the stored options are read, and the slider is
		// configured before reloadItems starts the first load.
		super.onCreate(state);
		initContentView(LayoutIds.page_viewer_image, true);
		setTitle(ResHelper.getString(StringResourceIds.image_viewer));

		setStatusBarColor(Color.BLACK);
		setupToolbar();
		setupViews();

		// Full screen is on unless the stored option says otherwise.
		setFullScreen(Boolean.parseBoolean(getSetting("fullscreen", "true")));

		final boolean sharpen = Boolean.parseBoolean(getSetting("sharpen", "false"));

		background = getSetting("background", "").trim();

		// Integer.parseInt throws NumberFormatException if the stored orientation is not a whole
		// number.
		orientation = Integer.parseInt(getSetting("orientation", "0"));
		setOrientationSafely(orientation);

		animation = AppContext.toInt(2, getSetting("animation", "2"));
		shuffled = Boolean.parseBoolean(getSetting("shuffled", "false"));
		slideDuration = AppContext.toLong(3200L, getSetting("duration", "3200"));

		extraContainer.setOnClickListener(new ClickHandler3(this, (byte) 4));

		// One pressed tint with alpha 180 is shared by the slider and the loader circle.
		final int pressedColor = ColorUtils.withAlpha(SkinManager.getColor("TINT_POPUP_CONTROLS_PRESSED", "#000000"), 180);

		slider = (MiSliderLayout) findViewById(ResourceIds2.slider);
		slider.applyTransition(animation, 240, (Interpolator) SkinManager.loadAnimation(AnimIds.pager_interpolator, false));
		slider.setDuration(slideDuration);
		slider.chiValue = pressedColor;
		slider.activity = this;
		slider.callback = new SliderTapListener(this, (byte) 0);
		slider.ready = sharpen;
		slider.setOnSlide(new SlideListener(this, (byte) 18));

		{
			final ViewGroup container = (ViewGroup) findViewById(ResourceIds2.btn_right);
			container.setContentDescription(ResHelper.getString(StringResourceIds.next));
			container.setOnClickListener(this);
		}

		{
			final ViewGroup container = (ViewGroup) findViewById(ResourceIds2.btn_left);
			container.setContentDescription(ResHelper.getString(StringResourceIds.previous));
			container.setOnClickListener(this);
		}

		loader = (MiCircleView) findViewById(ResourceIds2.main_image_loader);
		loader.circle.setColors(0, pressedColor, 0);
		loader.invalidate();
		loader.show();

		// The first load uses the launching intent; onNewIntent reloads with later ones.
		reloadItems(getIntent());
	}

	@Override
	public final void onDestroy() {

		// Calls preloadSlider on the current slide and its neighbours, with the same clamping as
		// preloadAdjacent; errors are logged.
		final int currentIndex = null == slider ? 0 : slider.getCurrentPosition();

		try {
			if (slider != null) {
				if (currentIndex >= 1) {
					slider.preloadSlider(currentIndex - 1);
				}
				slider.preloadSlider(currentIndex);
				if (currentIndex < slider.getSliderCount() - 1) {
					slider.preloadSlider(currentIndex + 1);
				}
			}
		} catch (Throwable e) {
			AppLog.error("ImageViewerAct", "OND", StringUtils2.describe(e));
		}

		ImageUtils.clearCache();

		// Interrupting the loader makes loadItems return at its next check without posting to the
		// finished activity.
		if (null != loadThread && !loadThread.isInterrupted()) {
			loadThread.interrupt();
		}

		// Resets the slider's static index, which is shared across instances, to 0.
		MiSliderLayout.currentIndex = 0;

		super.onDestroy();
	}

	@Override
	public void onMoreMenuClick(View view) {
		// Builds the overflow menu from gallery_menu, sets check icons for full screen and
		// sharpen, adds an ellipsis to some titles, and drops the animation and print entries
		// where unsupported, then shows it as a drop-down.
		final ArrayList<MenuItem2> options = Bytes.inflateMenu(this, XmlIds.gallery_menu);

		final Drawable checkOn = SkinManager.getDrawable(DrawableIds.btn_check_on, false, false);
		final Drawable checkOff = SkinManager.getDrawable(DrawableIds.btn_check_off, false, false);

		slider.getCurrentSlider();
		// An explicit Iterator is used so entries can be removed during the loop without
		// ConcurrentModificationException.
		final Iterator<MenuItem2> iter = options.iterator();
		while (iter.hasNext()) {
			final MenuItem2 mi = iter.next();
			final int id = mi.id;

			if (id == ResourceIds2.menu_fullscreen) {
				mi.icon = fullScreen ? checkOn : checkOff;
				mi.setChecked(fullScreen);
			} else if (id == ResourceIds2.menu_sharpen) {
				mi.icon = slider.ready ? checkOn : checkOff;
				mi.setChecked(slider.ready);
			} else if (id == ResourceIds2.menu_move_to) {
			} else if (id == ResourceIds2.menu_share || id == ResourceIds2.menu_orientation_by) {
				mi.title = BuilderUtil.appendTitle(mi, new StringBuilder(), "\u2026");
			} else if (id == ResourceIds2.menu_animation) {
				if (!AppImpl.preferences.animationsEnabled()) {
					iter.remove();
				} else {
					mi.title = BuilderUtil.appendTitle(mi, new StringBuilder(), "\u2026");
				}
			} else if (id == ResourceIds2.menu_set_as) {
				mi.title = ResHelper.getString(StringResourceIds.set_as_wallpaper);
			} else if (id == ResourceIds2.menu_background || id == ResourceIds2.menu_edit || id == ResourceIds2.menu_rotate || id == ResourceIds2.menu_metadata) {
			} else if (id == ResourceIds2.menu_print) {
				if (!FeatureFlags.supportsPrinting()) {
					iter.remove();
				}
			}

		}
		final MenuItemAdapter a = new MenuItemAdapter(this, options, DimenIds.popup_item_height, 0);
		lifecycleHelper.setAdapter(a, 0);
		lifecycleHelper.setOnItemClickListener(popupListener);
		lifecycleHelper.showAsDropDown(view);
	}

	@Override
	public final void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		reloadItems(intent);
	}

	@Override
	public final void onPause() {

		// Position read before anything else so the saved page matches what was on screen.
		final int currentIndex = null == slider ? 0 : slider.getCurrentPosition();
		// Save last index
		try {
			// Writes only when an archive id is set, so page 0 is stored too.
			if (this.currentIndex != 0 && currentIndex >= 0) {
				final SharedPreferences p = getPreferences(MODE_PRIVATE);
				final SharedPreferences.Editor ed = p.edit();
				ed.putInt("PAGE" + this.currentIndex, currentIndex);
				ViewUtils.commit(ed);

			}

		} catch (Throwable e) {
		}

		// A running slide show never continues once the activity is paused.
		stopAutoSlide();

		final int alpha = ImageUtils.alphaLimit;
		if (FeatureFlags.shouldPauseOnLeave()) {
			UsbHelper.getInstance().onTrimMemory(40);
		}

		AppImpl.startBackgroundTask();

		super.onPause();

		// Wakes any thread waiting on the loader state's lock, then marks the state paused.
		final LoaderState sm = (LoaderState) UsbHelper.getInstance().loaderState;
		synchronized (sm.lock) {
			sm.lock.notifyAll();
		}
		sm.setPaused(true);
	}

	@Override
	public final void onResume() {
		super.onResume();

		final int alpha = ImageUtils.alphaLimit;
		final LoaderState sm = (LoaderState) UsbHelper.getInstance().loaderState;
		// The paused flag is cleared before waiters are woken, so they see the resumed state.
		sm.paused = false;
		synchronized (sm.lock) {
			sm.lock.notifyAll();
		}
	}
}
