/*
 * Base screen for viewers that float a bar over their content: it installs the layout, puts the
 * bar at the top or bottom by preference, and wires the back and overflow buttons and the title
 * texts. The bar is shown by showBarTemporarily, which restarts a 2000 ms auto-hide countdown on
 * the shared handler, or by animateBar, which fades it and switches immersive mode.
 * refreshSystemBars then restores the system bars from the immersive flag that initContentView
 * stored. An optional OrientationWatcher is enabled in onResume and disabled in onPause.
 * getMimeAndExtension works out a MIME type and extension for an opened file, and many one-line
 * methods only forward to others.
 */
package com.fenbemex.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbemex.AppImpl;
import com.fenbemex.widgets.MiImageView;
import com.fenbemex.widgets.MiToggleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import libs.UiRunnable;
import libs.Action;
import libs.ActivityCallback;
import libs.SessionCleaner;
import libs.AnimationCleaner;
import libs.DispatchTask;
import libs.ListAlertDialog;
import libs.FloatPropertyAnimation;
import libs.OrientationWatcher;
import libs.ScreenUtil;
import libs.DrawableIds;
import libs.MimeTypeRegistry;
import libs.ResourceIds2;
import libs.ColorResolver;
import libs.AppContext;
import libs.ViewUtils;
import libs.StringResourceIds;
import libs.StringUtils2;
import libs.ToolbarPopupListener;
import libs.FileInfo;
import libs.FileInfoDialog;
import libs.ResHelper;
import libs.ShareUtils;
import libs.ColorUtils;
import libs.ListItem;
import libs.MenuItem2;
import libs.ItemActionListener;
import libs.BarVisibilityListener;
import libs.AppLog;
import libs.LongClickHandler;

public abstract class ToolbarActivity extends BaseActivity {

	/**
	 * Current orientation choice; showOrientationDialog marks item 0 or 1 as selected when this
	 * equals its id.
	 */
	public int orientation;
	/**
	 * Colour handed to each button's ripple; set together with buttonBackground the first time
	 * applyButtonBackground runs.
	 */
	public int rippleColor;
	/**
	 * Null unless setOrientationMode picked mode 1 or 2; onPause and onResume skip it when null.
	 */
	public OrientationWatcher orientationListener;
	/**
	 * Kept so the next animateBar call can cancel a fade that is still running.
	 */
	public FloatPropertyAnimation barAnimator;
	public FloatPropertyAnimation showAnimator;
	public MiImageView imageButton;
	/**
	 * The handler autoHideTask is posted on and removed from, so both calls must use this same
	 * instance.
	 */
	public final Handler handler = AppContext.getHandler();
	public final DispatchTask autoHideTask = new DispatchTask(this, (byte) 1);

	/**
	 * One colour used for both the status and the navigation bar by initContentView and
	 * applyWindowColors.
	 */
	public static final int BAR_COLOR = ColorUtils.applyAlpha(0, 70);
	public MiToggleView backButton;
	public TextView titleView;
	public TextView detailsView;
	public MiImageView overflowButton;
	/**
	 * Built once and cached; each button gets the result of copyDrawable rather than this
	 * instance.
	 */
	public StateListDrawable buttonBackground;
	/** Shows a bar button's name (its tag) on a long press. */
	public final LongClickHandler longClickListener = new LongClickHandler(this, (byte) 0);

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);

		// The popup from the base class reports its show and its dismissal to this screen through
		// two ToolbarPopupListener instances.
		popup.showListener = new ToolbarPopupListener(this, (byte) 0);
		popup.dismissHandler = new ToolbarPopupListener(this, (byte) 1);
	}

	/** Same as {@link #getMimeAndExtension(Intent, FileInfo)}. */
	public final String[] extractMetadata(final Intent intent, final FileInfo file) { return getMimeAndExtension(intent, file); }

	/** Same as {@link #getMimeAndExtension}. */
	public final String[] detectType(final Intent intent, final FileInfo file) { return getMimeAndExtension(intent, file); }

	public final String[] getMimeAndExtension(final Intent intent, final FileInfo file) {
		String mime = intent.getType() != null ? intent.getType() : file.getMimeType();
		String ext;
		if (StringUtils2.isEmpty(mime) || mime.equals("*/*")) {
			ext = file.extension;
			mime = (MimeTypeRegistry.getMimeType(ext));
		} else {
			if("application/axml".equalsIgnoreCase(mime)) {
				ext = file.extension;
				mime = "application/xml";
			}else {				
				// The file's own extension is only trusted when the intent agrees with the file's
				// type.
				if (mime.equalsIgnoreCase(file.getMimeType())) {
					ext = file.extension;
				} else {
					ext = MimeTypeRegistry.getExtension(mime);
				}
			}
		}
		if (StringUtils2.isEmpty(mime) || StringUtils2.isEmpty(ext)) {
			mime = "text/plain";
			ext = "txt";
		}
		// Log tag: the class name cut three letters into "Activity"
		String Activity = getClass().getSimpleName();
		int pos = Activity.indexOf("Activity");
		// Example: "ImageViewerActivity" has "Activity" at 11, so the tag is "ImageViewerAct"; if
		// "Activity" is missing or starts the name, the whole name is kept.
		if (pos > 0) {
			pos += 3;
			Activity = Activity.substring(0, pos);
		}
		AppLog.debugTagged(Activity, "Extension: " + ext + ", MimeType: " + mime);
		return new String[]{mime.toLowerCase(Locale.ROOT), ext.toLowerCase(Locale.ROOT)};
	}	

	@Override
	public void onDestroy() {
		// Runs before super.onDestroy so the session is cleared while the activity is still alive.
		SessionCleaner.clear();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// An open popup takes the back press: it is dismissed, and the method returns false
			// without calling super or handleBack.
			if (popup != null && popup.isShowing()) {
				popup.dismiss();
				return false;
			}
			// After handleBack the key still falls through to super.onKeyDown below.
			ShareUtils.handleBack(this, null, false);
		}else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key toggles: it closes an open popup, or otherwise opens the overflow menu
			// as if its button were tapped; either way super is skipped.
			if (popup != null && popup.isShowing()) {
				popup.dismiss();
			} else			
				onMoreMenuClick(findViewById(ResourceIds2.overflow));				
			return false;
		} 
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Empty hook; subclasses fill it to show their overflow menu, which the menu key also reaches.
	 */
	public void onMoreMenuClick(final View v) {
	}

	@Override
	public void onPause() {
		// Errors from disabling the watcher are swallowed so super.onPause always runs.
		try {
			if (orientationListener != null) {
				orientationListener.disable();
			}
		}catch (final Throwable e) {
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			if (orientationListener != null) {
				orientationListener.enable();
			}
		}catch (final Throwable e) {
		}
		// Called after each resume, since the system bars can be reset while the screen is away.
		refreshSystemBars();		
	}

	@Override
	public final void setContentView(final int layoutResId) {
		// Every plain setContentView call goes through the bar setup with immersive mode off.
		initContentView(layoutResId,false);
	}

	public final void initContentView(final int layoutResID,final boolean immersive) {
		// Applied before the layout is inflated.
		applySystemUiFlags();
		super.setContentView(layoutResID);
		extraContainer = findViewById(ResourceIds2.content1);
		rootContainer = findViewById(ResourceIds2.top_bar);
		if(rootContainer != null) {
			// The cast requires top_bar to sit in a FrameLayout; otherwise it throws
			// ClassCastException.
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)rootContainer.getLayoutParams();
			if(AppImpl.preferences.isBarAtBottom())
				params.gravity = Gravity.BOTTOM;
			else
				params.gravity = Gravity.TOP;
		}
		applyStatusNavColors(BAR_COLOR, BAR_COLOR);
		// Only read later by refreshSystemBars, so a change here takes effect on the next resume
		// or hide.
		this.immersive = immersive;
	}

	public final void setContentPage(final int layoutResID, final boolean immersive) { initContentView(layoutResID, immersive); }
	public final void setContentLayout(final int layoutResID, final boolean immersive) { initContentView(layoutResID, immersive); }

	public final void setupBarTexts(final int fg) {
		titleView = findViewById(ResourceIds2.bar_title);
		titleView.setTextColor(Color.WHITE);
		// Any fg other than 1001 becomes the text shadow colour; with 1001 no shadow is set on
		// either view.
		if (fg != 1001) {
			titleView.setShadowLayer(1.0f, 1.0f, 1.0f, fg);
		}
		// Sizes are raw pixels from ScreenUtil, not scaled sp values.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.titleTextSize);
		detailsView = findViewById(ResourceIds2.bar_details);
		detailsView.setTextColor(Color.WHITE);
		if (fg != 1001) {
			detailsView.setShadowLayer(1.0f,1.0f, 1.0f, fg);
		}
		detailsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.detailsTextSize);
	}

	public final void requestIntent(final int fg) { setupBarTexts(fg); }

	public final void setOrientationMode(final int sensor) {
		// Mode 2 starts a plain watcher and fixes the orientation at once, mode 1 starts one whose
		// changes go to a UiRunnable callback, and any other value disables and drops the current
		// watcher.
		if(sensor == 2) {
			orientationListener = new OrientationWatcher(this);
			orientationListener.enable();
			setOrientationSafely(1);
		}else if(sensor == 1){
			UiRunnable h = new UiRunnable(this, (byte) 3);
			OrientationWatcher sens = new OrientationWatcher(this, 3);
			sens.callback = h;
			orientationListener = sens;		
			orientationListener.enable();
		}else {
			try {
				if (orientationListener != null) {
					orientationListener.disable();
				}
			}catch (final Throwable e) {
			}
			orientationListener = null;
		}
	}

	public final void applyOrientation(final int sensor) { setOrientationMode(sensor); }

	public final void showOrientationDialog(final Action action) {
		final Drawable act = ColorResolver.getDrawable(DrawableIds.btn_radio_on, false, false);
		final Drawable ina = ColorResolver.getDrawable(DrawableIds.btn_radio_off, false, false);
		final List<ListItem> gears = new ArrayList<ListItem>();
		gears.add(new MenuItem2(0, orientation == 0 ? act : ina, ResHelper.getString(StringResourceIds.system)));
		gears.add(new MenuItem2(1, orientation == 1 ? act : ina, ResHelper.getString(StringResourceIds.sensor)));
		final ListAlertDialog md = new ListAlertDialog(this, ResHelper.getString(StringResourceIds.orientation_by), null);
		// The picked item and the given action go to ItemActionListener; the dialog closes on
		// selection and shows no buttons.
		md.setItems(gears, new ItemActionListener(this, md, action, (byte) 0) , false);
		md.dismissOnSelect = true;
		md.setButtonsVisible(false);
		md.show();
	}

	public final void animateBar(final boolean b, final boolean l) {
		// Any running fade is removed and cancelled first, so two fades never drive the alpha at
		// once.
		rootContainer.clearAnimation();
		rootContainer.setAnimation(null);
		if (barAnimator != null) {
			barAnimator.cancel();
		}
		setImmersiveMode(l);

		// b true fades in from 0 to 1 over 150 ms; false fades out from 1 to 0 over 320 ms; with
		// effects off both run in 0 ms.
		barAnimator = FloatPropertyAnimation.ofFloat(rootContainer, "alpha", b ? 0.0f : 1.0f, b ? 1.0f : 0.0f);
		barAnimator.setDuration(AppImpl.preferences.isEffectsEnabled() ? (b ? 150 : 320) : 0);
		barAnimator.addListener(new BarVisibilityListener((ImageViewerActivity)this,b, (byte) 0));
		// The bar is made visible before a fade-in starts, or the fade would run on a hidden view.
		if (b && rootContainer.getVisibility() != View.VISIBLE) {
			rootContainer.setVisibility(View.VISIBLE);			
		}
		barAnimator.start();
	}

	public final void applyButtonBackground(final MiImageView btn) {
		// With effects on the selector gets no solid pressed colour and the ripple colour is used
		// instead.
		if (buttonBackground == null) {
			rippleColor = ColorUtils.applyAlpha(Color.WHITE, 70);
			buttonBackground = ColorResolver.createSelector(ColorResolver.selectableDrawable, AppImpl.preferences.isEffectsEnabled() ? null : new ColorDrawable(rippleColor), null, null, false);
		}
		ViewUtils.setBackground(btn,ColorResolver.copyDrawable(buttonBackground));		
		if(AppImpl.preferences.isEffectsEnabled())
			btn.setRippleColor(rippleColor);
	}

	public final void applyRipple(final MiImageView btn) { applyButtonBackground(btn); }

	/** Same as {@link #showBarTemporarily}. */
	public final void toggleToolbar() { showBarTemporarily(); }

	public final void showBarTemporarily() {
		// Pending auto-hide is removed first, so each call restarts the countdown: calls at 0 ms
		// and 1500 ms make autoHideTask run at 3500 ms.
		handler.removeCallbacks(autoHideTask);
		if (showAnimator != null) {
			showAnimator.cancel();
		}
		// A visible bar is left as it is; a hidden one appears at full alpha at once, since the
		// duration is 0.
		if (rootContainer.getVisibility() != View.VISIBLE) {
			showAnimator = FloatPropertyAnimation.ofFloat(rootContainer, "alpha", 0.0f, 1.0f);
			showAnimator.setDuration(0);
			showAnimator.addListener(new AnimationCleaner(this, (byte) 0));
			showAnimator.start();
			rootContainer.setVisibility(View.VISIBLE);
			rootContainer.requestFocus();
		}
		handler.postDelayed(autoHideTask, 2000);
	}

	/** Once the bar has faded out and is gone: the system bars follow the immersive setting again. */
	public final void afterHide() { refreshSystemBars(); }

	public final void refreshSystemBars() {
		// Without immersive mode the flags are reset at once; with it, they are reapplied by a
		// UiRunnable posted 10 ms later.
		if(!immersive) {
			setImmersiveMode(false);
		}else {
			AppContext.getHandler().postDelayed(new UiRunnable(this, (byte) 5),10);
		}
	}

	public final void setupBackButton() {
		backButton = findViewById(ResourceIds2.toggle);
		// The tag description is the text the long-click handler shows.
		backButton.setTagDescription(ResHelper.getString(StringResourceIds.back));
		applyButtonBackground(backButton);

		// The icon is tinted with the contrast colour that getContrastTextColor computes for -1,
		// and the same tint is used for the overflow icon.
		backButton.setImageDrawable(ColorResolver.tintWithColor(ColorResolver.getDrawable(DrawableIds.button_back, false, false),ColorUtils.getContrastTextColor(-1, true, true)));
		backButton.setScaleType(ImageView.ScaleType.CENTER);
		// Taps go to this activity's own click handling.
		backButton.setOnClickListener(ToolbarActivity.this);
		backButton.setOnLongClickListener(longClickListener);
	}
	
	/** The toolbar's back button (see setupBackButton). */
	public final void setupToolbar() { setupBackButton(); }

	/**
	 * Same as setupBackButton.
	 */
	public final void setupContext() { setupBackButton(); }
	public final void initContext() { setupBackButton(); }

	/** The toolbar's overflow button (see setupOverflowButton). */
	public final void setupViews() { setupOverflowButton(); }
	/**
	 * Same as setupOverflowButton.
	 */
	public final void initViews() { setupOverflowButton(); }

	/** Gives the window's status and navigation bars the bar colour of these screens again. */
	public final void applyWindowColors() { applyStatusNavColors(BAR_COLOR, BAR_COLOR); }

	/** Gives the bar's back and overflow buttons their pressed background again. */
	public final void applyToolbarColors() {
		applyButtonBackground(backButton);
		applyButtonBackground(overflowButton);
	}

	/** Shows the properties dialog of the file the screen shows; no browser stands behind it. */
	public final void showProperties(final FileInfo file) {
		final ArrayList<FileInfo> files = new ArrayList<FileInfo>();
		files.add(file);
		new FileInfoDialog(this, null, files).show();
	}

	/** Same as {@link #setupBarTexts}: the bar's title and details texts, shadowed in that colour. */
	public final void setStatusBarColor(final int color) { setupBarTexts(color); }

	public final void setupOverflowButton() {
		overflowButton = findViewById(ResourceIds2.overflow);
		overflowButton.setTagDescription(ResHelper.getString(StringResourceIds.menu));
		applyButtonBackground(overflowButton);
		// Tinted like the back icon, so both bar buttons match.
		overflowButton.setImageDrawable(ColorResolver.tintWithColor(ColorResolver.getDrawable(DrawableIds.button_overflow_action, false, false),ColorUtils.getContrastTextColor(-1, true, true)));
		overflowButton.setScaleType(ImageView.ScaleType.CENTER);
		overflowButton.setOnClickListener(ToolbarActivity.this);
		overflowButton.setOnLongClickListener(longClickListener);
	}


}
