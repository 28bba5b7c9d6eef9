/*
 * Base page for the app's screens. setContentView applies the skin's theme, window dim and system
 * bar colors, and keeps the top bar (rootContainer) inside mainContainer at the top or bottom as
 * the preferences say. Activity results go to onPickResult for request 123. Other requests go to
 * handleActivityResult and, if it declines, to handleResult, which turns result bits into
 * onSettingChanged, then onCommand, then onPermissionsChanged. Media broadcast receivers are
 * registered in onCreate and unregistered in onDestroy. A long back press makes the following
 * key-up close the page.
 */
package libs;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BaseActivity;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.widgets.MiDrawer;
import com.fenbemex.widgets.MiToggleView;

import java.lang.reflect.Method;

public abstract class PageActivity extends BaseActivity {

	/**
	 * Parent of the top bar. It is looked up only on the first setContentView: main_page for
	 * BrowseActivity, content1 for other pages.
	 */
	public ViewGroup mainContainer;
	public MiToggleView backToggle;
	/**
	 * Created in registerReceivers. onDestroy unregisters it and ignores any exception if
	 * registration did not go through.
	 */
	public ActionReceiver receiver;
	/** Shows a bar button's name (its tag) on a long press. */
	public final LongClickHandler longClickListener = new LongClickHandler(this, (byte) 0);
	/**
	 * Set by a long back press and read in onKeyUp to close the page instead of running the normal
	 * key handling.
	 */
	public boolean keyLongPressed;

	/**
	 * Static intent that handleResult reads and clears for request 112, so it is acted on at most
	 * once.
	 */
	public static Intent pendingIntent;

	/**
	 * Request 111 carries a bit set in resultCode, and each set bit triggers its own step. For
	 * example, 0x28 (0x8 | 0x20) reattaches the top bar and then sends command 3. Any throwable is
	 * logged and shown as a long toast.
	 */
	public final void handleResult(final int requestCode, final int resultCode) {

		try {

			if (requestCode == 111) {
				if ((resultCode & 0x8) != 0) {
					reattachTopBar();

					if (this instanceof BrowseActivity) {
						final MiDrawer drawer = ((BrowseActivity) this).bookmarksDrawer.drawer;
						if (drawer != null) {
							drawer.addBarToDrawer();
						}
					}
				}

				if ((resultCode & 0x800) != 0) {

					// Bit 0x800 runs FileOperations.createInstance on a new InterruptibleThread
					// rather than on the calling thread.
					new InterruptibleThread(FileOperations::createInstance).start();

				}

				// Bits map to commands, all sent without restart: 0x20 to 3, 0x40 to 4, 0x80 to 5,
				// 0x10 to 1, 0x200 to 7, 0x400 to 8, 0x1000 to 9.
				if ((resultCode & 0x20) != 0) {
					onSettingChanged(3, false);
				}

				if ((resultCode & 0x40) != 0) {
					onSettingChanged(4, false);
				}

				if ((resultCode & 0x80) != 0) {
					onSettingChanged(5, false);
				}

				if ((resultCode & 0x10) != 0) {
					onSettingChanged(1, false);
				}

				if ((resultCode & 0x200) != 0) {
					onSettingChanged(7, false);
				}

				if ((resultCode & 0x400) != 0) {
					onSettingChanged(8, false);
				}

				if ((resultCode & 0x1000) != 0) {
					onSettingChanged(9, false);
				}

				// Bit 0x2 or 0x4 refreshes the helper, drops the package cache, sets
				// HubUtils.enabled, and then sends command 0 after all the others. Its restart
				// argument comes from bit 0x100.
				if ((resultCode & 0x2) != 0
						|| (resultCode & 0x4) != 0) {

					AppImpl.helper.refresh();

					PackageHelper.packageCache = null;

					HubUtils.enabled = true;

					onSettingChanged(0, (resultCode & 0x100) != 0);
				}

			} else if (requestCode == 116) {

				AppLog.debugTagged("PageAct", "Oauth2 callback\u2026");

			} else if (requestCode == 112) {

				final Intent aIntent = pendingIntent;

				pendingIntent = null;

				// Only an intent with the extra modify set to true starts the MultiTask behind a
				// waiting dialog.
				if (aIntent != null && aIntent.getBooleanExtra("modify", false)) {

					final MultiTask addAction = new MultiTask(aIntent, this, (byte) 13);

					DialogHolder.showWaiting(StringResourceIds.waiting, this, addAction, true, true);
				}

			} else if (requestCode == 114) {

				// installOk is true only for result code 0.
				PackageHelper.installOk = resultCode == 0;

			}

		} catch (final Throwable e) {

			AppLog.errorWithThrowable("PageAct", "RESULT", e);
			Toaster.show(this, StringUtils2.describe(e), 1, false);
		}
	}

	public void onPickResult(final Intent intent) {
	}

	@Override
	public final boolean onSearchRequested() {
		return false;
	}

	/**
	 * Both filters share one receiver. The media filter needs the file data scheme because mount
	 * and scanner broadcasts carry file URIs, and a filter without that scheme would not match
	 * them.
	 */
	public final void registerReceivers() {

		receiver = new ActionReceiver(this, (byte) 0);

		final IntentFilter sdFilter = new IntentFilter();
		sdFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		sdFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		sdFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		sdFilter.addDataScheme("file");

		ByteUtils3.registerReceiverCompat(this, receiver, sdFilter, 4);

		final IntentFilter mediaFilter = new IntentFilter("com.fenbemex.MEDIA_UPDATED");

		ByteUtils3.registerReceiverCompat(this, receiver, mediaFilter, 4);

	}

	/**
	 * Size unit 0 is TypedValue.COMPLEX_UNIT_PX, so titleTextSize is taken in pixels.
	 */
	public final void setupTitle() {
		final TextView title = (TextView) findViewById(ResourceIds2.title);
		title.setTypeface(SkinManager.titleFont);
		title.setTextColor(SkinManager.getColorValue("TEXT_BAR_MAIN_PRIMARY", "#000000"));
		title.setTextSize(0, ScreenUtil.titleTextSize);
		title.setText(getTitle());
		title.setPadding(ScreenUtil.barPadding, 0, ScreenUtil.dpUnit * 2, 0);
	}

	/**
	 * The bar is removed before it is added, because a view with a parent cannot be added again.
	 * Index 0 puts it first. getChildCount, read after the removal, puts it last when the bar is
	 * at the bottom.
	 */
	public final void reattachTopBar() {
		mainContainer.removeView(rootContainer);
		mainContainer.addView(rootContainer, AppImpl.preferences.isBarAtBottom() ? mainContainer.getChildCount() : 0,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.toolBarHeight));
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		// Soft input mode 16 is SOFT_INPUT_ADJUST_RESIZE. It is set only when decor fitting is
		// off.
		if (FeatureFlags.useDecorFits()) {
			SystemUtils.setDecorFitsSystemWindows(getWindow());
		} else {
			getWindow().setSoftInputMode(16);
		}

		// Without the content flag, the theme is set here, before super.onCreate. backgroundDim
		// 100 picks DefaultTheme and any other value picks WallpaperTheme.
		if (!FeatureFlags.applyThemeOnContent()) {

			final int theme = SkinManager.backgroundDim == 100
					? ThemeStyleIds.DefaultTheme
					: ThemeStyleIds.WallpaperTheme;

			try {
				setTheme(theme);
			} catch (final Throwable e) {
				AppLog.errorFormat("BaseAct", "SET_THEME", StringUtils2.describe(e));
			}
		}

		super.onCreate(savedInstanceState);

		// A failure to register the receivers is logged and does not stop creation.
		try {
			registerReceivers();
		} catch (final Throwable e) {
			AppLog.errorFormat("PageAct", "RSR", StringUtils2.describe(e));
		}

	}

	@Override
	public void onDestroy() {
		try {
			// Exceptions from unregistering are dropped so that super.onDestroy still runs.
			if (receiver != null) {
				unregisterReceiver(receiver);
			}
		} catch (final Throwable e) {
		}
		super.onDestroy();
	}

	@Override
	public void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		// Each new intent reapplies the bar background and sizes.
		updateBarLayout();
	}

	@Override
	public void onPause() {
		// shown is true while the page is paused and false while it is resumed.
		shown = true;
		super.onPause();
	}

	@Override
	public void onResume() {

		shown = false;

		// When the feature flag asks for it, resuming clears the storage dialog flag so that
		// dialog may be shown again.
		if (FeatureFlags.resetStorageDialog()) {
			StorageAccessHelper.dialogShown.set(false);
		}

		super.onResume();

		ShizukuClient.requestAllFilesAccess();
	}

	/**
	 * Dim, translucency and system bar settings are applied on every call. The layout is inflated
	 * and the containers found only on the first call, while mainContainer is null. For example,
	 * backgroundDim 40 makes the window translucent with dimAmount 0.4 and FLAG_DIM_BEHIND, while
	 * 100 clears both the dim amount and the flag.
	 */
	@Override
	public void setContentView(final int layout) {

		if (FeatureFlags.applyThemeOnContent()) {

			final int theme = SkinManager.backgroundDim == 100
					? ThemeStyleIds.DefaultTheme
					: ThemeStyleIds.WallpaperTheme;

			try {
				setTheme(theme);
			} catch (final Throwable e) {
				AppLog.errorFormat("BaseAct", "SET_THEME", StringUtils2.describe(e));
			}
		}

		// The window flags are read once, before any of them are added or cleared below.
		final int flags = getWindow().getAttributes().flags;

		if (SkinManager.backgroundDim == 100) {
			if (getWindow().getAttributes().dimAmount != 0.0f) {
				getWindow().getAttributes().dimAmount = 0.0f;
			}
			if ((flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
		} else {
			getWindow().getAttributes().format = PixelFormat.TRANSLUCENT;

			final float newVal = SkinManager.backgroundDim / 100.0f;
			if (getWindow().getAttributes().dimAmount != newVal) {
				getWindow().getAttributes().dimAmount = newVal;
			}
			if ((flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) == 0) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
		}

		applySystemUiFlags();

		if (mainContainer == null) {

			super.setContentView(layout);

			if (this instanceof BrowseActivity) {
				mainContainer = findViewById(ResourceIds2.main_page);
			} else {
				mainContainer = findViewById(ResourceIds2.content1);
			}

			rootContainer = findViewById(ResourceIds2.top_bar);

			rootContainer.setFocusable(false);
			rootContainer.setFocusableInTouchMode(false);

			final Method directionMethod = MethodCache.layoutDirection;
			// The top bar stays left-to-right and is never focusable, whatever the locale.
			rootContainer.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

		}

		// For BrowseActivity, window-inset fitting and the page background go to content1 inside
		// main_page. Other pages use mainContainer itself.
		extraContainer = this instanceof BrowseActivity ? findViewById(ResourceIds2.content1) : mainContainer;

		final Method insetsMethod = MethodCache.layoutDirection;
		if (FeatureFlags.fitSystemWindows()) {
			extraContainer.setFitsSystemWindows(true);
		}

		applyStatusNavColors(SkinManager.getColorValue("TINT_STATUS_BAR", "#000000"),
				SkinManager.getColorValue("TINT_NAVIGATION_BAR", "#000000"));

		// The bar is placed only after the content views exist, first or last as the bar-at-bottom
		// preference says.
		reattachTopBar();

		final ViewGroup background = (ViewGroup) extraContainer
				.findViewById(this instanceof BrowseActivity ? ResourceIds2.page_content : ResourceIds2.main_page);

		ViewUtils.setBackground(background, SkinManager.getDrawable(DrawableIds.bg_page, true, false));

		updateBarLayout();

	}

	/**
	 * Reapplies the bar size from ScreenUtil. BrowseActivity keeps its own bar background and also
	 * passes the height to its bookmarks drawer when one exists.
	 */
	public final void updateBarLayout() {

		final boolean browseActivity = this instanceof BrowseActivity;

		if (!browseActivity) {
			ViewUtils.setBackground(rootContainer, SkinManager.getBarBackground());
		}

		final int height = ScreenUtil.toolBarHeight;

		rootContainer.getLayoutParams().height = height;

		if (browseActivity) {
			final BrowseActivity browse = (BrowseActivity) this;
			if (browse.bookmarksDrawer != null && browse.bookmarksDrawer.drawer != null) {
				browse.bookmarksDrawer.drawer.setBarHeight(height);
			}
		}

		if (backToggle != null) {
			backToggle.getLayoutParams().width = ScreenUtil.toggleWidth;
		}
	}

	/**
	 * With inflate set, bar_top is first inflated into rootContainer. Without it, the toggle must
	 * already be inside rootContainer. tag is a string resource id for the toggle's description.
	 */
	public final void setupBackButton(final boolean inflate, final View.OnClickListener listener, final int tag) {

		if (inflate) {
			getLayoutInflater().inflate(UiResourceIds.bar_top, rootContainer);
		}

		backToggle = (MiToggleView) rootContainer.findViewById(ResourceIds2.toggle);
		backToggle.setTagDescription(ResHelper.getString(tag));

		ViewUtils.setBackground(backToggle, SkinManager.getButtonSelector());

		backToggle.setImageDrawable(SkinManager.getIcon(DrawableIds.button_back, null, false));
		backToggle.setScaleType(ImageView.ScaleType.CENTER);
		backToggle.getLayoutParams().width = ScreenUtil.toggleWidth;

		backToggle.setOnClickListener(listener);
		backToggle.setOnLongClickListener(longClickListener);
		backToggle.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.toggleWidth, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public final boolean onKeyLongPress(final int keyCode, final KeyEvent event) {
		// A long back press vibrates and is consumed. Any other long press clears the flag and
		// goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			ViewUtils.vibrate(30);

			keyLongPressed = true;
			return true;
		}
		keyLongPressed = false;
		return super.onKeyLongPress(keyCode, event);
	}

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		// After a long back press, the back key-up closes the page and returns false instead of
		// reaching the default handling.
		if (keyLongPressed) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
				final UriDatabase appState = AppImpl.appState;
				closeActivity();
				return false;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public final void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {

		// ViewUtils.clearPending runs before every result, whatever the request.
		ViewUtils.clearPending();

		AppLog.debugTagged("ActivityResult", "Request:" + requestCode + ", Result:" + resultCode);

		// Request 123 reaches onPickResult only on RESULT_OK. handleResult runs only when
		// handleActivityResult returns false.
		if (requestCode == 123) {

			if (resultCode == RESULT_OK) {
				onPickResult(intent);
			}
		} else if (!handleActivityResult(requestCode, resultCode, intent)) {

			handleResult(requestCode, resultCode);
		}
	}


	/** A setting changed on the settings screen; see {@link #onCommand}. */
	public final void onSettingChanged(final int command, final boolean restart) {
		onCommand(command, restart);
	}

	/**
	 * Redraws what the command names (BrowseActivity tells the commands apart); args[0], when
	 * given, is the path it concerns. Other pages pass it to the permission hook.
	 */
	public void onCommand(final int command, final boolean restart, final String... args) {
		onPermissionsChanged(command, restart, args);
	}

	// The names pages use for the bar set-up above; each hands on to the fuller one.

	public final void addBackButton(final boolean inflate, final View.OnClickListener listener, final int tag) { setupBackButton(inflate, listener, tag); }
	public final void setupTitleBar(final boolean inflate, final View.OnClickListener listener, final int tag) { setupBackButton(inflate, listener, tag); }

	public final void setTransparent(final boolean inflate, final View.OnClickListener listener, final int tag) { setupBackButton(inflate, listener, tag); }

	public final void showOption(final boolean inflate, final View.OnClickListener listener, final int tag) { setupBackButton(inflate, listener, tag); }

	public final void setupActionBar(final boolean inflate, final View.OnClickListener listener, final int tag) { setupBackButton(inflate, listener, tag); }

	public final void finishTitleBar() { updateBarLayout(); }

	public final void showContent() { updateBarLayout(); }

	public final void finishSetup() { updateBarLayout(); }

	public final void applyTheme() { updateBarLayout(); }

	public final void setupHeader(final boolean inflate, final View.OnClickListener listener, final int tag) { setupBackButton(inflate, listener, tag); }

	public final void finishPage() { closeActivity(); }

	public final void finishWithError() { closeActivity(); }

	public final void addActionButton(final boolean inflate, final View.OnClickListener listener, final int tag) { setupBackButton(inflate, listener, tag); }

	public final void setupToolbar() { updateBarLayout(); }

	public final void setupToolbar(final boolean inflate, final View.OnClickListener listener, final int tag) { setupBackButton(inflate, listener, tag); }

	public final void resetTitleBar() { updateBarLayout(); }
}
