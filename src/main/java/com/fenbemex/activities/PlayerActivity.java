/*
 * Runs the full-screen player screen. It builds the overlay controls, the volume and brightness
 * panels, the seek bar, the art, lyrics and subtitle views, and a texture or surface view for
 * video, while playback itself goes through the shared PlaybackController kept in
 * AppImpl.piHelper. controllerBridge holds this activity; it is handed to the controller as its
 * view holder and, in playAt, as its video view. Two handlers carry delayed work: timerHandler
 * holds only the timer chain that updateTimer starts, and handler holds the hide, subtitle, seek,
 * idle and picture-in-picture tasks. Settings are stored as key=value text in one preference and
 * cached as Properties. onPause and releasePlayer save a resume position, then either leave
 * playback running in the background or pass the controller to a UiActionTask thread.
 */
package com.fenbemex.activities;

import android.app.Activity;
import android.app.HandoffActivityData;
import android.app.HandoffActivityDataRequestInfo;
import android.app.HandoffActivityParams;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.graphics.drawable.TransitionDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.util.Rational;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbemex.AppImpl;
import com.fenbemex.providers.FileProvider;
import com.fenbemex.services.PlayerService;
import com.fenbemex.widgets.MiImageView;
import com.fenbemex.widgets.MiPlayPauseView;
import com.fenbemex.widgets.MiRulerBar;
import com.fenbemex.widgets.MiSeekBar;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import libs.ActionReceiver;
import libs.AddonRegistry;
import libs.AnimationCleaner;
import libs.AppContext;
import libs.AppLog;
import libs.BackgroundTask3;
import libs.BaseDialog;
import libs.BufferScheduler;
import libs.BuilderUtil;
import libs.ButtonLongClick;
import libs.ByteUtils3;
import libs.Bytes;
import libs.CancelChecks;
import libs.CanvasSurfaceView;
import libs.MediaSource;
import libs.ControllerTask;
import libs.CharsetHolder;
import libs.ClickHandler5;
import libs.ColorUtils;
import libs.DimenIds;
import libs.DrawableIds;
import libs.FadeListener;
import libs.FeatureFlags;
import libs.FileInfo;
import libs.FileOperation;
import libs.FocusUtils;
import libs.ImageSource;
import libs.ImageUtils;
import libs.InterruptibleThread;
import libs.LayoutChangeListener;
import libs.ListItem;
import libs.MenuItem2;
import libs.LongClickHandler;
import libs.UsbHelper;
import libs.MenuIds;
import libs.MenuItemAdapter;
import libs.MenuItemClickListener;
import libs.MessageDialog;
import libs.MiXServiceConnection;
import libs.MixServiceBase;
import libs.PipHelper;
import libs.AppInfo;
import libs.PlaybackAction;
import libs.PlaybackController;
import libs.PlayerBridge;
import libs.PlayerHolder;
import libs.PlayerRunnable;
import libs.PlayerSeekTask;
import libs.PlayerTask;
import libs.PlayerTouchListener;
import libs.FloatPropertyAnimation;
import libs.PropertyAnimator;
import libs.LocalServer;
import libs.ResHelper;
import libs.ResolvedActivity;
import libs.ScreenUtil;
import libs.SeekListener;
import libs.SeekRunnable;
import libs.JxlDecoder;
import libs.AppSettings;
import libs.ShareUtils;
import libs.PlayerListener;
import libs.SkinManager;
import libs.StringHelper;
import libs.StringResourceIds;
import libs.StringUtils;
import libs.PlayerState;
import libs.WorkerThread;
import libs.SurfaceReadyCallback;
import libs.SurfaceTextureCallback;
import libs.TaskCallback;
import libs.TaskRunnable5;
import libs.LoaderState;
import libs.TimeUpdater;
import libs.TitleClickListener;
import libs.Toaster;
import libs.TransportStateNotifier;
import libs.UiActionTask;
import libs.UiResourceIds;
import libs.UiTask;
import libs.VideoPlayer;
import libs.ViewIds;
import libs.ViewUtils;
import libs.ZoomableTextureView;

public class PlayerActivity extends ToolbarActivity
{
	/**
	 * Keys of the player settings. saveSettings writes these same names again inside its text
	 * block, so a key renamed here must be renamed there too, or a saved value is read back as its
	 * default.
	 */
	private static final String SPEED = "speed";
	private static final String ORIENTATION = "orientation";
	private static final String SUBTITLE_COLOR = "subtitle_color";
	private static final String HARDWARE_DECODE = "hw";
	private static final String MINIMIZED = "minimized";
	private static final String SUBTITLE_SIZE = "subtitle_size";
	private static final String ENCODING = "encoding";
	private static final String LOOP_MODE = "loop_mode";
	private static final String BRIGHTNESS = "brightness";
	private static final String SHUFFLE = "shuffled";
	private static final String RESUME = "resume_start";
	private static final String AUTO_HIDE = "auto_hide_ctrls";
	private static final String SHOW_LYRICS = "show_lyrics";
	/**
	 * Float.parseFloat accepts the trailing f, so this parses to 1.0.
	 */
	private static final String SPEED_DEFAULT = "1.00f";
	private static final String FIT_SCREEN = "fit_Screen";

	/**
	 * The live player screen. onCreate and enterPip set it, and onDestroy clears it only while it
	 * still points at the dying screen, so a newer screen's reference survives an older one's
	 * teardown.
	 */
	public static PlayerActivity instance;
	/**
	 * Set once picture-in-picture has been entered or the instance state saved; onResume clears
	 * it. While it is set, onPause neither releases the player nor schedules idleTask.
	 */
	public static boolean enteredPip;

	/**
	 * Worked out once when the class loads: hardware decoding needs both the platform feature and
	 * the codecs add-on. The hw button uses it to choose between toggling the decoder and asking
	 * for the add-on.
	 */
	public static final boolean hwSupported = FeatureFlags.hasHwDecoding() && AddonRegistry.codecs.isAvailable(null);
	/**
	 * Chooses the video view type for the whole process: ZoomableTextureView when true,
	 * CanvasSurfaceView otherwise. setVideoSize and attachVideoView cast videoView according to
	 * this flag.
	 */
	public static final boolean textureMode = FeatureFlags.hasTextureView();

	/**
	 * Text shadows at alpha 150 of 255. applyTheme puts the light one behind light text and the
	 * dark one behind dark text.
	 */
	public static final int shadowDark = ColorUtils.makeTransparent(Color.BLACK, 150);
	public static final int shadowLight = ColorUtils.makeTransparent(Color.WHITE, 150);

	public MiImageView speedButton;
	public MiImageView hwButton;
	public MiPlayPauseView playPauseButton;

	// Overlay controls
	public ViewGroup controllerPanel;
	public View videoView;
	/**
	 * The thread that loads the intent's media; onCreate interrupts a running one before it starts
	 * the next.
	 */
	public InterruptibleThread loadThread;
	public boolean hideArmed;
	/**
	 * Guards updateTimer so that only one timerTask chain is posted at a time; stopTimers and
	 * seekTo clear it.
	 */
	public boolean timerRunning;
	/**
	 * The last position passed to schedulePositionUpdate; a repeat of the same value is dropped.
	 */
	public long lastPosition;

	// Volume & brightness panels
	public Drawable volumeMuteIcon;
	/**
	 * Whether the hardware decoder is chosen. It is copied into the controller's useContentUri and
	 * saved under the hw key.
	 */
	public boolean hwDecode;
	/**
	 * Largest music stream volume, or 0 when no AudioManager is available. The volume bar and
	 * showVolume clamp to it.
	 */
	public int maxVolume;
	public ImageView albumArt;
	public MiSeekBar volumeBar;
	public int minPanelSize;
	public ImageView volumeIcon;
	public InterruptibleThread blurThread;
	public Drawable brightnessLowIcon;
	public ViewGroup playerHolder;
	public ImageView brightnessIcon;
	public PropertyAnimator animator;
	/**
	 * Makes releasePlayer run only once per pause; onResume clears it.
	 */
	public boolean savedState;
	public TextView subtitleView;
	public TextView titleText;
	public WorkerThread subtitleThread;
	/**
	 * Cached oriented screen size. getScreenSize fills it, and onCreate and onConfigurationChanged
	 * clear it so the next read measures the current orientation.
	 */
	public Point screenSize;
	/**
	 * Brightness bar maximum, set to 100 in onCreate, so brightness is kept in percent. With
	 * brightnessFloor the bar never starts below 1.
	 */
	public byte brightnessMax;
	public boolean brightnessFloor;

	// Seek bar & duration
	public int durationSec;
	public MiSeekBar seekBar;
	public TextView durationText;
	public TextView positionText;

	public ViewGroup lyricsPanel;
	public TextView lyricsBox;
	public PlayerState lastSubtitle;
	public MiImageView loopButton;
	public MiImageView shuffleButton;
	/**
	 * Set by exitPlayer, so a second exit is ignored and toggleControls stops acting; onResume
	 * clears it.
	 */
	public boolean closing;
	public MiImageView fitScreenButton;
	public ViewGroup blurPanel;
	public MiImageView prevButton;
	public MiImageView nextButton;
	public MiImageView rewindButton;
	public MiImageView forwardButton;
	public Drawable volumeUpIcon;
	public boolean pendingFlag;
	public AudioManager audioManager;
	public boolean resumeFlag;
	public ViewGroup brightnessPanel;
	public ViewGroup volumePanel;
	/**
	 * Set only by exitPlayer. It tells releasePlayer not to keep playback running in the
	 * background.
	 */
	public boolean finished;
	/** The playlist dialog's first visible row when it was last closed. */
	public int pendingSeek;
	public Drawable brightnessHighIcon;
	public TextView detailsText;
	public MiSeekBar brightnessBar;

	/**
	 * Handler for UI-side tasks: the hide, subtitle, seek, idle and picture-in-picture runnables
	 * are posted and removed here, and releasePlayer clears everything on it.
	 */
	public final Handler handler = AppContext.createHandler();
	public final PlayerTask idleTask = new PlayerTask(this, (byte) 5);
	public final PlayerRunnable pipTask = new PlayerRunnable(this, (byte) 2);
	/**
	 * Whether the play button had focus before updateDuration disabled it, so focus can return
	 * when a valid length arrives.
	 */
	public boolean restoreFocus = true;
	public final ButtonLongClick buttonLongClick = new ButtonLongClick(this, (byte) 3);
	public final PlayerListener sizeConfig;
	/**
	 * Kept apart from handler so stopTimers and seekTo can clear every pending timer message
	 * without dropping other UI tasks.
	 */
	public final Handler timerHandler;
	public final PlayerRunnable timerTask;
	public final PlayerRunnable hideTask;
	public final SeekListener seekListener;
	/**
	 * Posted 30 ms ahead by schedulePositionUpdate, carrying the last requested position.
	 */
	public final BufferScheduler seekTask;
	public final PlayerRunnable volumeHideTask;
	public final PlayerTask toggleControlsTask;
	public final PlayerRunnable brightnessHideTask;
	public final MenuItemClickListener menuListener;
	public final TaskCallback loaderCallback;
	public int accentColor;
	/**
	 * Links the controller to this screen. onCreate stores it as the controller's viewHolder, and
	 * playAt passes it as the video view; it gets a handler of its own, separate from this
	 * activity's two handlers.
	 */
	public final ResolvedActivity controllerBridge;
	public final TimeUpdater timeUpdater;
	public final PlayerRunnable subtitleTask;
	/**
	 * Registered in onCreate for the finishplayer broadcast and unregistered in onDestroy.
	 */
	public final ActionReceiver finishReceiver;

	public PlayerActivity()
	{
		PlayerListener config = new PlayerListener();
		config.player = this;
		// Example: with a 1920 px tall oriented screen, height is 320. This call caches
		// screenSize, and onCreate clears it again.
		config.width = ScreenUtil.padding10 * 2;
		config.height = getScreenSize().y / 6;
		sizeConfig = config;
		timerHandler = AppContext.createHandler();
		timerTask = new PlayerRunnable(this, (byte) 4);
		hideTask = new PlayerRunnable(this, (byte) 5);
		seekListener = new SeekListener(this, (byte) 0);
		seekTask = new BufferScheduler(this);
		volumeHideTask = new PlayerRunnable(this, (byte) 0);
		toggleControlsTask = new PlayerTask(this, (byte) 0);
		brightnessHideTask = new PlayerRunnable(this, (byte) 1);
		menuListener = new MenuItemClickListener(this, (byte) 4);
		loaderCallback = new TaskCallback(this, (byte) 3);
		accentColor = -1;
		ResolvedActivity bridge = new ResolvedActivity();
		bridge.activity = this;
		bridge.handler = AppContext.createHandler();
		controllerBridge = bridge;
		timeUpdater = new TimeUpdater(this);
		subtitleTask = new PlayerRunnable(this, (byte) 3);
		finishReceiver = new ActionReceiver(this, (byte) 1);
	}

	/**
	 * Fills the shared controller from the stored player settings, creating the controller first
	 * when none exists, so AppImpl.piHelper is non-null once this returns. Missing keys take the
	 * defaults passed to getPlayerPref.
	 */
	public static void loadSettings()
	{
		PlaybackController helper = AppImpl.piHelper;
		if (helper == null)
		{
			helper = new PlaybackController();
			AppImpl.piHelper = helper;
		}

		// The stored orientation must be integer text; parseInt has no fallback here, unlike the
		// parseIntOrDefault reads below.
		helper.orientation = Integer.parseInt(getPlayerPref(ORIENTATION, "0"));
		helper.defaultCharset = CharsetHolder.lookup(getPlayerPref(ENCODING, null), null);
		helper.subtitleSize = AppContext.parseIntOrDefault(16, getPlayerPref(SUBTITLE_SIZE, "16"));
		helper.subtitleColor = AppContext.parseIntOrDefault(16777215, getPlayerPref(SUBTITLE_COLOR, "16777215"));
		helper.autoHideCtrls = Boolean.parseBoolean(getPlayerPref(AUTO_HIDE, "true"));
		helper.showLyrics = Boolean.parseBoolean(getPlayerPref(SHOW_LYRICS, "false"));
		helper.resumeEnabled = Boolean.parseBoolean(getPlayerPref(RESUME, "true"));
		helper.speed = Float.parseFloat(getPlayerPref(SPEED, SPEED_DEFAULT));
		PlaybackController current = AppImpl.piHelper;
		if (current != null)
		{
			// current is the helper set above, so the clamp always runs. A stored 3.0 becomes 2.0
			// and 0.2 becomes 0.5, the same range the speed dialog offers.
			current.speed = Math.min(2.0f, Math.max(current.speed, 0.5f));
		}
		// A missing key gives 2, but a value that does not parse gives 0, because the two defaults
		// differ.
		helper.loopMode = AppContext.parseIntOrDefault(0, getPlayerPref(LOOP_MODE, "2"));
		helper.shuffleEnabled = Boolean.parseBoolean(getPlayerPref(SHUFFLE, "false"));
		helper.fitScreen = Boolean.parseBoolean(getPlayerPref(FIT_SCREEN, "false"));

		new InterruptibleThread(new PlaybackAction(helper, (byte) 1)).start();
	}

	/** Same as {@link #setPlaylist(ArrayList)}: the checked tracks become the queue that is copied. */
	public static void setCopiedTracks(ArrayList list) { setPlaylist(list); }

	public static void setPlaylist(ArrayList list)
	{
		PlaybackController helper = AppImpl.piHelper;
		if (helper == null)
		{
			return;
		}
		// Each row's extra 0 must be a FileInfo, or the cast throws before the queue is touched.
		// The list is built outside the lock, so the queue is locked only for the swap. With no
		// controller nothing happens.
		ArrayList files = new ArrayList<>();

		int size = list.size();
		for (int i = 0; i < size; i++)
		{
			files.add((FileInfo) ((ListItem) list.get(i)).getExtra(0));
		}

		// savePlaylist locks the queue in the same way, so the two replacements never interleave.
		synchronized (helper.queue)
		{
			helper.queue.clear();
			helper.queue.addAll(files);
		}
	}

	/**
	 * Rebuilds the picture-in-picture actions with the given paused flag. It acts only while this
	 * screen is already in picture-in-picture after enterPip succeeded; otherwise it does nothing.
	 */
	public static void updatePipActions(boolean paused)
	{
		if (instance != null && FeatureFlags.hasPip() && instance.isInPipMode() && enteredPip)
		{
			enterPip(instance, AppImpl.piHelper, paused);
		}
	}

	/**
	 * fade true shows the view, and false hides it.
	 */
	public static void fadeView(View target, boolean fade)
	{
		target.clearAnimation();
		target.setAnimation(null);

		if (fade && target.getVisibility() != View.VISIBLE)
		{
			target.setVisibility(View.VISIBLE);
		}

		if (AppImpl.preferences.getAnimations() && FeatureFlags.hasSurfaceLayers())
		{
			// Showing animates alpha from 0 to 1 with zero duration, so the view appears at once.
			// Hiding animates from 1 to 0 over 200 ms and leaves the visibility change to the
			// FadeListener, which gets the fade flag.
			PropertyAnimator anim = PropertyAnimator.ofFloat(target, "alpha", fade ? 0.0f : 1.0f, !fade ? 0.0f : 1.0f);
			anim.setDuration(fade ? 0L : 200L);
			anim.addListener(new FadeListener(target, fade, (byte) 1));
			anim.start();
			return;
		}

		// Without animation, showing was already done above, and hiding sets the view to GONE at
		// once.
		if (!fade && target.getVisibility() == View.VISIBLE)
		{
			target.setVisibility(View.GONE);
		}
	}

	public static boolean isAudioOnly()
	{
		return isVideoItem();
	}

	/**
	 * True only when a current item with a file exists and that file's blockSize is exactly 32768;
	 * any missing link gives false.
	 */
	public static boolean isVideoItem()
	{
		PlaybackController helper = AppImpl.piHelper;
		//@formatter:off
		if (helper != null
				&& helper.currentItem != null
				&& helper.currentItem.file != null
				&& helper.currentItem.file.blockSize == 32768L)
		{
			//@formatter:on
			return true;
		}
		return false;
	}

	/**
	 * With animations, true fades from 0.45 back to full alpha and false fades down to 0.45, over
	 * 150 ms. The loop, shuffle and fit buttons use it to show whether they are on.
	 */
	public static void dimView(View target, boolean fade)
	{
		fadeTo(target, fade, 0.45f, 150);
	}

	/**
	 * Records context as instance even when there is nothing to show, then returns early without a
	 * controller or current item. Any failure while the parameters are built or applied is logged
	 * with the video size, and enteredPip stays as it was.
	 */
	public static void enterPip(PlayerActivity context, PlaybackController helper, boolean paused)
	{
		instance = context;

		if (helper == null || helper.currentItem == null)
		{
			return;
		}

		try
		{
			final PictureInPictureParams.Builder builder = new PictureInPictureParams.Builder();
			int width = helper.videoWidth;
			int height = helper.videoHeight;
			// Example: 1920x1080 gives about 1.78 and is kept, while 3840x1080 gives about 3.56
			// and falls back to 1280x720, a 16:9 ratio. A zero height makes the float ratio
			// infinite, which also takes the fallback.
			float ratio = (float) width / height;

			// Outside the aspect ratios the system accepts
			if (ratio < 0.41841f || ratio > 2.39f)
			{
				width = 1280;
				height = 720;
			}

			builder.setAspectRatio(new Rational(width, height));

			// 1
			final Icon previousIcon = Icon.createWithResource(AppContext.context, DrawableIds.player_prev);

			final Intent intent = new Intent(AppContext.context, PlayerService.class);
			intent.setPackage(AppContext.getAppPackage());
			intent.setAction("action_thread_prev");
			intent.putExtra("thread_id", 132470);

			// The three pending intents share request code 132470, the thread_id value onCreate
			// tests for. PendingIntent matching compares the intents' actions, so each action
			// keeps its own entry, and FLAG_UPDATE_CURRENT refreshes only its extras.
			final PendingIntent n1 = PendingIntent.getService(AppContext.context, 132470, intent, ViewUtils.immutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));

			FocusUtils.noop();
			final RemoteAction a1 = new RemoteAction(previousIcon, ResHelper.getString(StringResourceIds.previous), helper.currentItem.file.getDisplayPath(), n1);

			// 2
			final Icon resumeIcon = Icon.createWithResource(AppContext.context, paused ? DrawableIds.ntf_pause : DrawableIds.ntf_resume);

			final Intent intent2 = new Intent(AppContext.context, PlayerService.class);
			intent2.setAction("action_thread_pause_resume");
			final PendingIntent n2 = PendingIntent.getService(AppContext.context, 132470, intent2, ViewUtils.immutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));

			FocusUtils.noop();

			final int texId = paused ? StringResourceIds.pause : StringResourceIds.resume;

			final RemoteAction a2 = new RemoteAction(resumeIcon, ResHelper.getString(texId), helper.currentItem.file.getDisplayPath(), n2);

			// 3
			final Icon nextIcon = Icon.createWithResource(AppContext.context, DrawableIds.player_next);

			final Intent intent3 = new Intent(AppContext.context, PlayerService.class);
			intent3.setAction("action_thread_next");
			intent3.putExtra("thread_id", 132470);
			final PendingIntent n3 = PendingIntent.getService(AppContext.context, 132470, intent3, ViewUtils.immutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));

			FocusUtils.noop();
			final RemoteAction a3 = new RemoteAction(nextIcon, ResHelper.getString(StringResourceIds.next), helper.currentItem.file.getDisplayPath(), n3);

			final ArrayList<RemoteAction> actions = new ArrayList<>();
			actions.add(a1);
			actions.add(a2);
			actions.add(a3);

			// The list order places the buttons as previous, play/pause, next.
			builder.setActions(actions);

			if (FeatureFlags.isPipAutoEnter())
			{
				PipHelper.applyAutoEnter(builder);
			}

			// When already in picture-in-picture, only the parameters are replaced; otherwise the
			// mode is entered with them.
			if (context.isInPipMode())
			{
				instance.setPictureInPictureParams(builder.build());
			}
			else
			{
				instance.enterPictureInPictureMode(builder.build());
			}
			enteredPip = true;
		}
		catch (Throwable th)
		{
			final String msg = helper.videoWidth + "|" + helper.videoHeight + " > " + StringUtils.stackTrace(th);
			AppLog.errorFormat("PlayerAct", "LEAVE", msg);
		}
	}

	/**
	 * Loads the intent's media into the controller on the calling thread and starts playback;
	 * AppImpl.piHelper must be set first. It returns false only when loadFromIntent refuses the
	 * intent. A load that throws is logged and playback is still tried, and a cancelled thread
	 * skips playback but still returns true.
	 */
	public static boolean loadPlayer(Intent i, Activity activity)
	{
		Thread t = Thread.currentThread();
		PlaybackController h = AppImpl.piHelper;
		try
		{
			if (!h.loadFromIntent(i, t, activity))
			{
				return false;
			}

			if (h.shuffleEnabled)
			{
				// Shuffle reorders the freshly loaded queue before anything plays.
				h.reorderQueue();
			}
		}
		catch (Throwable th)
		{
			final String msg = StringUtils.stackTrace(th);
			AppLog.errorFormat("PlayerAct", "LOAD", msg);
		}

		if (!CancelChecks.isCancelled(t))
		{
			ArrayList queue = h.queue;
			MiXServiceConnection conn = h.serviceConnection;

			AppLog.debugFormat("PlayerAct", "FILES_COUNT", " " + queue.size());

			try
			{
				// With the service bound, play starts at once from the saved position. Otherwise a
				// PlayerHolder listener waits on the connection and the service is launched.
				if (conn.isConnected())
				{
					h.play(h.getSavedPosition());
				}
				else
				{
					conn.listener = new PlayerHolder(h);
					MixServiceBase.launch(PlayerService.class, null, conn);
				}
			}
			catch (Throwable th)
			{
				String err = StringUtils.stackTrace(th);
				AppLog.errorTagged("LIST_FILES", err);
			}
		}

		return true;
	}

	/**
	 * Reads one setting from the player Properties, loading and caching them on first use.
	 * saveSettings replaces that cache, so later reads see fresh values without reloading.
	 */
	public static String getPlayerPref(String key, String defValue)
	{
		AppSettings prefs = AppImpl.preferences;
		Properties properties = prefs.playerProperties;
		if (properties == null)
		{
			properties = prefs.loadProperties("player");
			prefs.playerProperties = properties;
		}
		return properties.getProperty(key, defValue);
	}

	/**
	 * The same test as isVideoItem, plus the tagger add-on being available. Lyrics loading and the
	 * lyrics menu item depend on it.
	 */
	public static boolean isSupportedVideo()
	{
		PlaybackController helper = AppImpl.piHelper;
		//@formatter:off
		if (helper != null
				&& helper.currentItem != null
				&& helper.currentItem.file != null
				&& helper.currentItem.file.blockSize == 32768L
				&& AddonRegistry.tagger.isAvailable(null))
		{
			//@formatter:on
			return true;
		}
		return false;
	}

	/**
	 * With animations on, fade true animates alpha from the given value to 1, false from 1 to the
	 * given value, and an AnimationCleaner is attached to the target. Without animations the view
	 * is left at full alpha, whichever way fade points.
	 */
	public static void fadeTo(View target, boolean fade, float alpha, int duration)
	{
		target.clearAnimation();
		target.setAnimation(null);

		if (AppImpl.preferences.getAnimations() && FeatureFlags.hasSurfaceLayers())
		{
			FloatPropertyAnimation anim = FloatPropertyAnimation.ofFloat(target, "alpha", fade ? alpha : 1.0f, fade ? 1.0f : alpha);
			anim.setDuration(duration);
			anim.addListener(new AnimationCleaner(target, (byte) 7));
			anim.start();
			return;
		}
		target.setAlpha(1.0f);
	}

	/**
	 * Recolours the whole overlay from one palette. accent tints icons, bars and the play button,
	 * color gives the track and pressed shades, normal gives the text colour, and hide picks a
	 * black background over mediumDark. Everything runs in one try, so a failing step is logged
	 * and later views keep their old colours; d is crossfaded in last.
	 */
	public final void applyTheme(boolean hide, BitmapDrawable d, int normal, int mediumDark, int accent, int color)
	{
		try
		{
			accentColor = accent;

			// Example alphas out of 255: the track shade keeps color at 120, the text keeps normal
			// at 200, and darkPressed below keeps the track shade at 180.
			int progressColor = ColorUtils.makeTransparent(color, 120);
			int textColor = ColorUtils.makeTransparent(normal, 200);

			final ColorDrawable bg = new ColorDrawable(hide ? Color.BLACK : mediumDark);
			ViewUtils.setBackgroundSafely(blurPanel, bg);

			applyWindowColors();
			applyToolbarColors();

			backButton.setImageDrawable(SkinManager.getActionDrawable(DrawableIds.button_back, accent));
			volumeUpIcon = SkinManager.tintDrawable(accent, SkinManager.getDrawable(DrawableIds.icon_volume_up, false, false));
			volumeMuteIcon = SkinManager.tintDrawable(accent, SkinManager.getDrawable(DrawableIds.icon_volume_mute, false, false));
			volumeIcon.setImageDrawable(volumeMuteIcon);

			brightnessHighIcon = SkinManager.tintDrawable(accent, SkinManager.getDrawable(DrawableIds.icon_brightness_high, false, false));
			brightnessLowIcon = SkinManager.tintDrawable(accent, SkinManager.getDrawable(DrawableIds.icon_brightness_low, false, false));
			brightnessIcon.setImageDrawable(brightnessLowIcon);

			volumeBar.setProgressDrawable(SkinManager.layerDrawable(new ColorDrawable(accent), new ColorDrawable(progressColor)));
			volumeBar.setPadding(0, 0, 0, 0);

			brightnessBar.setProgressDrawable(SkinManager.layerDrawable(new ColorDrawable(accent), new ColorDrawable(progressColor)));
			brightnessBar.setPadding(0, 0, 0, 0);

			seekBar.setThumb(SkinManager.getTintedIcon(DrawableIds.progress_handle, textColor));
			seekBar.setProgressDrawable(SkinManager.layerDrawable(SkinManager.getTintedIcon(DrawableIds.progress_front, accent), SkinManager.getTintedIcon(DrawableIds.progress_track, progressColor)));

			ViewUtils.setBackgroundSafely((ViewGroup) detailsText.getParent(), SkinManager.getTintedIcon(DrawableIds.spinner_default, accent));
			((ViewGroup) detailsText.getParent()).setPadding(0, 0, 0, 0);

			final int shadowColor = ColorUtils.isLight(textColor) ? shadowLight : shadowDark;
			final float shadowSize = 15.0f;
			titleText.setTextColor(textColor);
			titleText.setShadowLayer(shadowSize, 2, 2, shadowColor);

			detailsText.setTextColor(textColor);
			detailsText.setShadowLayer(shadowSize, 2, 2, shadowColor);

			overflowButton.setImageDrawable(SkinManager.getActionDrawable(DrawableIds.button_overflow_action, accent));

			// The hw icon depends on hwDecode as well as on the colour, so it has its own method,
			// which the hw button reuses after a toggle.
			updateHwButton(accent);

			loopButton.setImageDrawable(SkinManager.getActionDrawable(DrawableIds.player_loop, accent));
			shuffleButton.setImageDrawable(SkinManager.getActionDrawable(DrawableIds.player_random, accent));

			fitScreenButton.setImageDrawable(SkinManager.getActionDrawable(DrawableIds.player_fit_screen, accent));
			speedButton.setImageDrawable(SkinManager.getActionDrawable(DrawableIds.player_speed, accent));

			// < Controller >
			final int darkPressed = ColorUtils.makeTransparent(progressColor, 180);

			playPauseButton.normalColor = progressColor;
			playPauseButton.pressedColor = darkPressed;

			playPauseButton.icon.paint.setColor(accent);
			playPauseButton.invalidate();

			playPauseButton.progressRing.setColors(darkPressed, accent, 0);
			playPauseButton.invalidate();

			// Control buttons

			prevButton.setImageDrawable(SkinManager.getTintedIcon(DrawableIds.player_prev, accent));
			prevButton.focusColor = progressColor;
			prevButton.normalColor = darkPressed;
			prevButton.invalidate();

			nextButton.setImageDrawable(SkinManager.getTintedIcon(DrawableIds.player_next, accent));
			nextButton.focusColor = progressColor;
			nextButton.normalColor = darkPressed;
			nextButton.invalidate();

			rewindButton.setImageDrawable(SkinManager.getTintedIcon(DrawableIds.player_backward, accent));
			rewindButton.focusColor = progressColor;
			rewindButton.normalColor = darkPressed;
			rewindButton.invalidate();

			forwardButton.setImageDrawable(SkinManager.getTintedIcon(DrawableIds.player_forward, accent));
			forwardButton.focusColor = progressColor;
			forwardButton.normalColor = darkPressed;
			forwardButton.invalidate();

			// Duration, Position
			durationText.setTextColor(textColor);
			durationText.setShadowLayer(shadowSize, 2, 2, shadowColor);
			// Fades the time labels in from alpha 0 over 200 ms.
			fadeTo(durationText, true, 0.0f, 200);

			positionText.setTextColor(textColor);
			positionText.setShadowLayer(shadowSize, 2, 2, shadowColor);
			fadeTo(positionText, true, 0.0f, 200);

			crossfadeArt(d);
		}
		catch (Throwable th)
		{
			String err = StringUtils.stackTrace(th);
			AppLog.errorFormat("PlayerAct", "UC", err);
		}
	}

	/**
	 * Clearing every timerHandler message drops the pending timerTask, and resetting timerRunning
	 * lets updateTimer start a new chain. The screen may sleep again, and the pending subtitle
	 * refresh is dropped.
	 */
	public final void stopTimers()
	{
		timerHandler.removeCallbacksAndMessages(null);
		timerRunning = false;
		setKeepScreenOn(false);
		handler.removeCallbacks(subtitleTask);
	}

	/**
	 * A position of 0 or more starts playback there. The service's own player is released and
	 * dropped first, the bridge becomes the controller's video view, a SeekRunnable thread takes
	 * the position, and the hw button that the hw toggle disabled is enabled again. A negative
	 * position only attaches the bridge.
	 */
	public final void playAt(long position)
	{
		PlaybackController helper = AppImpl.piHelper;
		if (helper == null)
		{
			return;
		}

		ResolvedActivity bridge = controllerBridge;

		if (position >= 0)
		{
			// Release the service's own player first
			MiXServiceConnection conn = helper.serviceConnection;
			// Only a bound service can be reached; when it is unbound, nothing is released.
			if (conn.isConnected())
			{
				PlayerService service = (PlayerService) conn.service;
				VideoPlayer player = service.player;
				if (player != null)
				{
					player.release(true);
					service.player = null;
				}
			}

			helper.setVideoView(bridge);

			new InterruptibleThread(new SeekRunnable(helper, position, (byte) 1)).start();
			hwButton.setEnabled(true);
			return;
		}
		helper.setVideoView(bridge);
	}

	/**
	 * updatePosition through setViewVisible forward their arguments unchanged to the methods they
	 * name.
	 */
	public final void updatePosition(long position)
	{
		updateSeekProgress(position);
	}

	public final void updateBuffer(long position)
	{
		seekTo(position);
	}

	public final void startPlayback(long position)
	{
		playAt(position);
	}

	public final Point getDisplaySize()
	{
		return getScreenSize();
	}

	public final void seekBy(int delta, boolean forward)
	{
		skipBy(delta, forward);
	}

	public final void resetHideTimer()
	{
		cancelHideControls();
	}

	public final void togglePlayPause()
	{
		togglePlayback();
	}

	public final int getBrightness()
	{
		return getCurrentBrightness();
	}

	public final void setControlsVisible(boolean show)
	{
		toggleControls(show);
	}

	public static void setViewVisible(View target, boolean show)
	{
		fadeView(target, show);
	}

	/**
	 * The brightness gesture is off while the player is shown picture-in-picture.
	 */
	public static boolean isBrightnessLocked()
	{
		return instance != null && instance.isInPipMode();
	}

	/**
	 * Shows the controller's play state on the screen; safe to call from any thread.
	 */
	public final void updateControls()
	{
		handler.post(toggleControlsTask);
	}

	/**
	 * Puts the play button and the screen-on flag in line with the controller's play state.
	 */
	public final void updateState()
	{
		PlaybackController helper = AppImpl.piHelper;
		if (helper == null)
		{
			return;
		}
		boolean playing = helper.isPlaying();
		playPauseButton.animateState(!playing, false);
		playPauseButton.setContentDescription(ResHelper.getString(playing ? StringResourceIds.pause : StringResourceIds.play));
		setKeepScreenOn(playing);
	}

	public final void setNavigationEnabled(boolean enabled)
	{
		prevButton.setEnabled(enabled);
		nextButton.setEnabled(enabled);
	}

	/**
	 * An item was picked in the playlist: the controls stay up while it loads.
	 */
	public final void onPlaylistClick()
	{
		cancelHideControls();
	}

	/**
	 * Called off the UI thread before a new item plays: the last item's subtitles are dropped.
	 */
	public final void prepareVideo()
	{
		lastSubtitle = null;
		handler.removeCallbacks(subtitleTask);
	}

	/**
	 * The item is prepared: its duration is known and the position timer starts.
	 */
	public final void onMediaPrepared()
	{
		updateDuration();
		updateTitle();
		updateTimer();
	}

	/**
	 * The item played to its end: the position timer stops.
	 */
	public final void onMediaCompleted()
	{
		stopTimers();
	}

	/**
	 * A tick of the position timer: the seek bar and the position text show where playback is.
	 * A video's position shows the same way as a song's, so video changes nothing here.
	 */
	public final void updateUi(boolean video)
	{
		PlaybackController helper = AppImpl.piHelper;
		if (helper == null)
		{
			return;
		}
		long position = helper.getPosition();
		updateSeekProgress(position);
		positionText.setText(ResHelper.formatClock(position));
	}

	/**
	 * The controller's bridge reports buffering: the play button shows it is loading while the
	 * player waits for data.
	 */
	public final void onResult(boolean buffering)
	{
		playPauseButton.setLoading(buffering);
	}

	/**
	 * Example: 65,400 ms becomes 65 seconds, since the cast truncates the float quotient, and is
	 * then clamped to 0 through durationSec. With an unknown length the upper bound is
	 * Integer.MAX_VALUE. The bar is set only when the second changes.
	 */
	public final void updateSeekProgress(long position)
	{
		final int posSec = AppContext.clamp((int) (position / 1000.0F), 0, durationSec);
		if (seekBar.getProgress() != posSec)
		{
			seekBar.setProgress(posSec);
		}
	}

	/**
	 * Writes the controller's settings, plus brightness and hwDecode, as key=value lines into the
	 * player preference. It also puts the same values in a new Properties cache, so getPlayerPref
	 * reads them back without parsing. minimized is always stored as false.
	 */
	public final void saveSettings()
	{
		PlaybackController helper = AppImpl.piHelper;
		if (helper == null)
		{
			return;
		}

		AppSettings prefs = AppImpl.preferences;
		int loopMode = helper.loopMode;
		boolean fitScreen = helper.fitScreen;
		boolean shuffled = helper.shuffleEnabled;
		int brightness = getCurrentBrightness();
		boolean hw = hwDecode;
		int orient = helper.orientation;
		Charset charset = helper.defaultCharset;
		// When there is no default charset, an empty encoding is stored.
		String encoding = charset != null ? charset.name() : "";
		int subtitleSize = helper.subtitleSize;
		int subtitleColor = helper.subtitleColor;
		boolean resume = helper.resumeEnabled;
		float speed = helper.speed;
		boolean autoHide = helper.autoHideCtrls;
		boolean showLyrics = helper.showLyrics;

		Properties properties = new Properties();
		properties.setProperty(LOOP_MODE, String.valueOf(loopMode));
		properties.setProperty(SHUFFLE, String.valueOf(shuffled));
		properties.setProperty(BRIGHTNESS, String.valueOf(brightness));
		properties.setProperty(MINIMIZED, String.valueOf(false));
		properties.setProperty(HARDWARE_DECODE, String.valueOf(hw));
		properties.setProperty(ORIENTATION, String.valueOf(orient));
		properties.setProperty(ENCODING, encoding);
		properties.setProperty(SUBTITLE_SIZE, String.valueOf(subtitleSize));
		properties.setProperty(SUBTITLE_COLOR, String.valueOf(subtitleColor));
		properties.setProperty(RESUME, String.valueOf(resume));
		properties.setProperty(SPEED, String.valueOf(speed));
		properties.setProperty(AUTO_HIDE, String.valueOf(autoHide));
		properties.setProperty(SHOW_LYRICS, String.valueOf(showLyrics));
		properties.setProperty(FIT_SCREEN, String.valueOf(fitScreen));

		// The text repeats the key names literally; they must stay equal to the constants above
		// for loadSettings to find the values.
		String content = "loop_mode=" + loopMode + "\nshuffled=" + shuffled + "\nbrightness=" + brightness + "\nminimized=false\nhw=" + hw
				+ "\norientation=" + orient + "\nencoding=" + encoding + "\nsubtitle_size=" + subtitleSize + "\nsubtitle_color=" + subtitleColor
				+ "\nresume_start=" + resume + "\nspeed=" + speed + "\nauto_hide_ctrls=" + autoHide + "\nshow_lyrics=" + showLyrics
				+ "\nfit_Screen=" + fitScreen;
		SharedPreferences.Editor editor = prefs.editor;
		editor.putString("player", content);
		// commit writes before it returns, so the stored text is current as soon as this method
		// ends.
		editor.commit();
		prefs.playerProperties = properties;
	}

	/**
	 * In picture-in-picture the small window's decor view size is the bound; otherwise the
	 * oriented screen size is used.
	 */
	public final void updateVideoSize()
	{
		final Point sz = isInPipMode() ? new Point(getWindow().getDecorView().getWidth(), getWindow().getDecorView().getHeight()) : ScreenUtil.getOrientedSize();
		setVideoSize(sz.x, sz.y);
	}

	public final void seekTo(long time)
	{
		// Clearing the timer stops position ticks during the seek, and timerRunning false lets
		// updateTimer restart them afterwards.
		timerHandler.removeCallbacksAndMessages(null);
		timerRunning = false;

		PlaybackController c = AppImpl.piHelper;
		if (c == null)
		{
			return;
		}
		JxlDecoder player = c.decoder;
		// With a decoder present, a TransportStateNotifier thread gets the target time with the
		// current play state and speed, before the controller itself seeks.
		if (player != null)
		{
			boolean play = c.isPlaying();
			float speed = c.speed;
			TransportStateNotifier task = new TransportStateNotifier(player, time, play, speed);
			new InterruptibleThread(task).start();
		}

		c.seekTo(time);
	}

	public final void cancelHideControls()
	{
		handler.removeCallbacks(hideTask);
		hideArmed = false;
	}

	public final void updateTitle()
	{
		PlaybackController helper = AppImpl.piHelper;
		if (helper == null)
		{
			return;
		}
		AppInfo item = helper.currentItem;
		if (item == null || item.file == null)
		{
			return;
		}

		titleText.setText(item.title);

		// Details: "artist | album"
		String artist = item.artist;
		// Example: artist "A" and album "B" give "A | B"; with an empty artist the separator is
		// left out.
		String details = StringHelper.builderOf(!StringUtils.isEmpty(artist) ? StringHelper.concatStrings(artist, " | ") : artist).append(item.album).toString();

		// index + 1 is added as numbers before the text is joined, so index 2 of a 10-item queue
		// reads "3/10  A | B". Renderer mode shows no details.
		detailsText.setText(helper.renderer ? "" : item.index + 1 + "/" + helper.queue.size() + "  " + details);
	}

	/**
	 * Leaves the player once, since closing blocks repeat calls until onResume. It stops the
	 * controller's proxy server, drops each queued file's FileProvider cache entry, keyed by the
	 * absolute file id, and sets finished so releasePlayer does not keep playback running. A
	 * failure during cleanup is swallowed, and the activity still finishes.
	 */
	public final void exitPlayer()
	{
		if (closing)
		{
			return;
		}

		closing = true;

		try
		{
			PlaybackController controller = AppImpl.piHelper;
			if (controller != null)
			{
				LocalServer proxy = controller.proxyServer;
				if (proxy != null)
				{
					proxy.stopServer();
				}
				ArrayList queue = AppImpl.piHelper.queue;
				int size = queue.size();
				for (int i = 0; i < size; i++)
				{
					int key = Math.abs(((FileInfo) queue.get(i)).id);
					HashMap cache = FileProvider.fileCache;
					// Each removal locks the shared cache on its own.
					synchronized (cache)
					{
						cache.remove(Integer.valueOf(key));
					}
				}
			}
		}
		catch (Throwable th)
		{
			// ignored, the player closes anyway
		}

		finished = true;
		finish();
	}

	public final void updateHwButton(int color)
	{
		hwButton.setImageDrawable(SkinManager.getActionDrawable(hwDecode ? DrawableIds.button_hw : DrawableIds.button_sw, color));
		hwButton.setContentDescription(hwDecode ? "HW" : "SW");
	}

	/**
	 * AppImpl.piHelper must be non-null. Example: 125,900 ms gives durationSec 125, and the label
	 * shows 125,000 ms formatted. A length of 0 or less counts as unknown: durationSec becomes
	 * Integer.MAX_VALUE, the label shows the infinity sign, the seek bar hides, and the skip and
	 * play buttons are disabled.
	 */
	public final void updateDuration()
	{
		long dur = AppImpl.piHelper.getDuration();
		boolean valid = dur > 0L;

		durationSec = valid ? (int) (dur / 1000.0f) : Integer.MAX_VALUE;

		seekBar.setMax(durationSec);
		durationText.setText(dur <= 0L ? "\u221E" : ResHelper.formatClock(durationSec * 1000L));
		if (!valid)
		{
			// Focus is noted before the button is disabled, so the enabled branch can give it
			// back.
			restoreFocus = playPauseButton.hasFocus();
			playPauseButton.setEnabled(false);
		}
		else
		{
			playPauseButton.setEnabled(true);
			if (restoreFocus)
			{
				playPauseButton.requestFocus();
			}
		}
		forwardButton.setEnabled(valid);
		rewindButton.setEnabled(valid);

		seekBar.setVisibility(dur <= 0L ? View.GONE : View.VISIBLE);
	}

	/**
	 * play is the controller's current playing state, as togglePlayback passes it. When playing,
	 * pause(true) is called. Otherwise a pending stop is cleared and a PlaybackAction thread runs,
	 * or, with no stop pending, next is called. The content description is read after the call.
	 */
	public final void setPlayState(boolean play)
	{
		PlaybackController helper = AppImpl.piHelper;
		if (helper == null)
		{
			return;
		}

		if (play)
		{
			helper.pause(true);
		}
		else if (helper.stopPending)
		{
			helper.stopPending = false;
			new InterruptibleThread(new PlaybackAction(helper, (byte) 0)).start();
		}
		else
		{
			helper.next();
		}

		playPauseButton.setContentDescription(ResHelper.getString(helper.isPlaying() ? StringResourceIds.pause : StringResourceIds.play));
	}

	/**
	 * Acts only when the length is known and positive. The seek bar is updated at once from the
	 * position read after the seek.
	 */
	public final void skipBy(int delta, boolean forward)
	{
		PlaybackController c = AppImpl.piHelper;
		if (c != null && c.getDuration() > 0L)
		{
			cancelHideControls();
			seekRelative(delta, forward);
			updateSeekProgress(c.getPosition());
		}
	}

	/**
	 * Refreshes the art, lyrics and video view for the current item. Each missing link returns
	 * quietly, and any failure is logged.
	 */
	public final void loadMediaInfo()
	{
		try
		{
			PlaybackController helper = AppImpl.piHelper;
			if (helper == null)
			{
				return;
			}
			AppInfo item = helper.currentItem;
			if (item == null)
			{
				return;
			}
			FileInfo fi = item.file;
			if (fi == null)
			{
				return;
			}

			lyricsBox.setText("");

			// A blockSize of 65536 shows the video view, hides the lyrics and applies the default
			// palette on black, then returns before any art is loaded.
			if (fi.blockSize == 65536L)
			{
				setLyricsVisibility(View.GONE);
				if (videoView.getVisibility() != View.VISIBLE)
				{
					videoView.setVisibility(View.VISIBLE);
				}

				int color = ColorUtils.defaultColor();
				applyTheme(true, null, -1, ColorUtils.makeTransparent(color, 40), -1, color);
				return;
			}

			// Lyrics need both the tagger check and the setting. A TaskRunnable5 thread loads them
			// for this item while the box shows the waiting text.
			if (isSupportedVideo() && helper.showLyrics)
			{
				setLyricsVisibility(View.VISIBLE);
				lyricsBox.setText(ResHelper.getString(StringResourceIds.waiting));
				setLyricsVisibility(View.VISIBLE);
				new InterruptibleThread(new TaskRunnable5(this, item, (byte) 2)).start();
			}

			// INVISIBLE rather than GONE keeps the video view in the layout.
			if (videoView.getVisibility() == View.VISIBLE)
			{
				videoView.setVisibility(View.INVISIBLE);
			}

			// Art loads asynchronously and arrives at loaderCallback.
			ImageUtils.loadImage(new ImageSource(this, fi), loaderCallback);
		}
		catch (Throwable th)
		{
			AppLog.errorFormat("PlayerAct", "UD", StringUtils.errorMessage(th));
		}
	}

	/**
	 * When a MediaSource instance exists, it takes the command on its executor, and the bridge
	 * shows the new state at once, before the executor runs. Only when there is none is the local
	 * controller toggled through setPlayState.
	 */
	public final void togglePlayback()
	{
		MediaSource cast = MediaSource.getInstance();
		if (cast != null)
		{
			boolean playing = cast.player.isPlaying();
			Executor executor = cast.scheduler;
			ResolvedActivity bridge = controllerBridge;
			if (playing)
			{
				executor.execute(new ControllerTask(cast, (byte) 1));
				bridge.showPaused();
				return;
			}
			executor.execute(new ControllerTask(cast, (byte) 0));
			bridge.showPlaying();
			return;
		}

		PlaybackController helper = AppImpl.piHelper;
		if (helper != null)
		{
			setPlayState(helper.isPlaying());
		}
	}

	/** Same as {@link #updateSubtitle()}: the chosen subtitle is read and shown. */
	public final void loadSubtitle()
	{
		updateSubtitle();
	}

	/**
	 * Drops the subtitle shown so another can be read: a loader still running stops, the item's
	 * parsed cues go and the line on screen is cleared. The chosen track (lastSubtitle) stays.
	 */
	public final void unloadSubtitle()
	{
		if (subtitleThread != null && !subtitleThread.isInterrupted())
		{
			subtitleThread.interrupt();
		}
		subtitleThread = null;
		handler.removeCallbacks(subtitleTask);
		final PlaybackController helper = AppImpl.piHelper;
		if (helper != null && helper.currentItem != null)
		{
			helper.currentItem.subtitle = null;
		}
		subtitleView.setText("");
	}

	/** Shows the current cue again, so a new text size or colour applies at once. */
	public final void updateSubtitleView()
	{
		handler.removeCallbacks(subtitleTask);
		handler.post(subtitleTask);
	}

	/**
	 * Does nothing while the subtitle view is hidden, without a current item, or when the item's
	 * extras map exists but is empty. Each path that does not start a thread removes and then
	 * posts subtitleTask, so at most one refresh waits on the handler.
	 */
	public final void updateSubtitle()
	{
		if (subtitleView.getVisibility() != View.VISIBLE)
		{
			return;
		}

		final PlaybackController helper = AppImpl.piHelper;
		if (helper == null || helper.currentItem == null)
		{
			return;
		}
		Map extras = helper.currentItem.extras;
		if (extras != null && extras.isEmpty())
		{
			return;
		}

		final FileOperation fa = helper.currentItem.task;
		// cached
		if (fa != null && lastSubtitle != null && ((String) fa.context).equals(lastSubtitle.id))
		{
			handler.removeCallbacks(subtitleTask);
			handler.post(subtitleTask);
			return;
		}
		// thread
		if (subtitleThread != null && !subtitleThread.isInterrupted())
		{
			handler.removeCallbacks(subtitleTask);
			handler.post(subtitleTask);
			return;
		}
		// New task
		subtitleThread = new WorkerThread(this, (byte) 1);
		subtitleThread.start();
	}

	/**
	 * Sizes the video view so the video keeps its aspect inside width x height, or, with
	 * fitScreen, covers it. Example: a 640x480 video in 1920x1080 gives 1440x1080 normally and
	 * 1920x1440 with fit, while 1280x720 gives 1920x1080 either way. Nothing happens without a
	 * controller, a view or a known video size.
	 */
	public final void setVideoSize(int width, int height)
	{
		PlaybackController helper = AppImpl.piHelper;
		if (helper == null || videoView == null)
		{
			return;
		}
		int videoWidth = helper.videoWidth;
		int videoHeight = helper.videoHeight;
		if (videoWidth <= 0 || videoHeight <= 0)
		{
			return;
		}

		final boolean fit = helper.fitScreen;
		final float winAspect = (float) width / height;
		final float vidAspect = (float) videoWidth / videoHeight;

		if (!fit && winAspect <= vidAspect || fit && winAspect >= vidAspect)
		{
			// Multiplying before dividing keeps integer precision: 480 * 1920 / 640 = 1440.
			height = videoHeight * width / videoWidth;
		}
		else
		{
			width = videoWidth * height / videoHeight;
		}

		if (textureMode)
		{
			ZoomableTextureView v = (ZoomableTextureView) videoView;
			ViewGroup.LayoutParams params = v.getLayoutParams();
			// pointerId and touchMode hold the left and top seen at the last resize, so a view
			// that moved is resized too; when size and place are unchanged, the layout pass is
			// skipped.
			if (params.width != width || params.height != height || v.getLeft() != v.pointerId || v.getTop() != v.touchMode)
			{
				v.pointerId = v.getLeft();
				v.touchMode = v.getTop();
				params.width = width;
				params.height = height;
				v.requestLayout();
				v.invalidate();
			}
		}
		else
		{
			// Surface mode sizes the parent FrameLayout and keeps its last left and top in
			// surfaceId and muLevel.
			CanvasSurfaceView v = (CanvasSurfaceView) videoView;
			FrameLayout fl = (FrameLayout) v.getParent();
			ViewGroup.LayoutParams params = fl.getLayoutParams();
			if (params.width != width || params.height != height || fl.getLeft() != v.surfaceId || fl.getTop() != v.muLevel)
			{
				v.surfaceId = fl.getLeft();
				v.muLevel = fl.getTop();
				params.width = width;
				params.height = height;
				v.getHolder().setSizeFromLayout();
				v.invalidate();
			}
		}
	}

	/**
	 * Mode 0 gives the loop label plus none, 1 gives the loop label alone, and 2 gives the loop
	 * label plus all. Any other value leaves the description as it was.
	 */
	public final void updateLoopDescription(int mode)
	{
		switch (mode)
		{
		case 0:
		{
			StringBuilder builder = new StringBuilder();
			BuilderUtil.appendTo(StringResourceIds.loop, " ", builder);
			loopButton.setTagDescription(builder.append(ResHelper.getString(StringResourceIds.none)).toString());
			break;
		}
		case 1:
			loopButton.setTagDescription(ResHelper.getString(StringResourceIds.loop));
			break;
		case 2:
		{
			StringBuilder builder = new StringBuilder();
			BuilderUtil.appendTo(StringResourceIds.loop, " ", builder);
			loopButton.setTagDescription(builder.append(ResHelper.getString(StringResourceIds.all)).toString());
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Example: volume up at 15 of 15 asks for 16, shown as 15, and volume down at 0 shows 0. Each
	 * call reposts volumeHideTask, so it fires 1.5 s after the last change.
	 */
	public final void showVolume(int val)
	{
		if (volumePanel.getVisibility() != View.VISIBLE)
		{
			fadeView(volumePanel, true);
		}
		volumeBar.setProgress(AppContext.clamp(val, 0, maxVolume));

		handler.removeCallbacks(volumeHideTask);
		handler.postDelayed(volumeHideTask, 1500L);
	}

	/**
	 * The playlist dialog's Save: the queue takes the order of the dialog's rows (each row holds
	 * its file), and the playing item keeps playing at its new place.
	 */
	public static void savePlaylist(ArrayList rows)
	{
		PlaybackController controller = AppImpl.piHelper;
		if (controller == null)
		{
			return;
		}
		synchronized (controller.queue)
		{
			controller.queue.clear();
			for (Object row : rows)
			{
				controller.queue.add(((MenuItem2) row).getData(0));
			}
			AppInfo current = controller.currentItem;
			if (current != null && current.file != null)
			{
				// indexOf matches by equals. When the playing file is no longer in the list, its
				// old index stays.
				int index = controller.queue.indexOf(current.file);
				if (index >= 0)
				{
					current.index = index;
				}
			}
		}
	}

	/** Same as {@link #showSpeedDialog()}. */
	public final void showPlaybackSpeedDialog() { showSpeedDialog(); }

	/** Same as {@link #saveSettings()}: a setting toggled from the menu is kept. */
	public final void updateMenu() { saveSettings(); }

	/**
	 * AppImpl.piHelper must exist. The slider spans 0.5 to 2.0 in 0.1 steps, the range
	 * loadSettings clamps to, and its colours come from the skin with black as fallback. The OK
	 * button carries the reset text and does not close the dialog, and touches outside do not
	 * cancel it.
	 */
	public final void showSpeedDialog()
	{
		final float cur = AppImpl.piHelper.speed;

		final BaseDialog dialog = new MessageDialog(this, ResHelper.getString(StringResourceIds.speed), null, 0);

		final MiRulerBar bar = dialog.addSlider(StringResourceIds.speed, 0.5f, 2.0f, 0.1f, cur, new PlayerBridge(this));

		int textColor = SkinManager.getColorValue("TEXT_POPUP_PRIMARY", "#000000");
		int lineColor = SkinManager.getColorValue("TINT_PROGRESS_TRACK", "#000000");
		int barColor = SkinManager.getColorValue("TINT_SCROLL_THUMBS", "#000000");

		bar.setLineColor(lineColor);
		bar.setTextColor(textColor);
		bar.setSelectColor(barColor);

		dialog.okListener = new ClickHandler5(this, bar, (byte) 19);

		dialog.dismissOnOk = false;

		dialog.setOkText(ResHelper.format(StringResourceIds.reset, ResHelper.currentLocale, new Object[] { "" }));

		dialog.setCanceledOutside(false);
		dialog.show();
	}

	public final void showCover(BitmapDrawable d, AppInfo item) { loadBlurredArt(d, item); }

	/**
	 * Null or recycled art changes nothing. Otherwise any running blur thread is interrupted
	 * first, even when the new art is too small to blur; art under ScreenUtil.padding10 on either
	 * side starts no new blur.
	 */
	public final void loadBlurredArt(BitmapDrawable d, AppInfo item)
	{
		if (d == null || d.getBitmap() == null || d.getBitmap().isRecycled())
		{
			return;
		}

		if (blurThread != null && !blurThread.isInterrupted())
		{
			blurThread.interrupt();
			blurThread = null;
		}

		int width = d.getBitmap().getWidth();
		int height = d.getBitmap().getHeight();
		int minSize = ScreenUtil.padding10;
		if (width >= minSize && height >= minSize)
		{
			// Blur panel
			blurThread = new InterruptibleThread(new BackgroundTask3(this, d, item));
			blurThread.start();
		}
	}

	/**
	 * Runs once per pause, guarded by savedState, and ends by finishing the activity unless it is
	 * already finishing.
	 */
	public final void releasePlayer()
	{
		if (savedState)
		{
			return;
		}
		savedState = true;

		// Save the resume position
		try
		{
			final PlaybackController h = AppImpl.piHelper;
			if (h != null && h.currentItem != null && h.currentItem.file != null)
			{
				final SharedPreferences sp = h.getPreferences();
				if (sp != null)
				{
					final Map<String, ?> info = sp.getAll();
					final SharedPreferences.Editor editor = sp.edit();
					// With resume off, every stored position is cleared. With it on, more than 50
					// entries also clears them before this one is written.
					if (!h.resumeEnabled)
					{
						editor.clear();
					}
					else
					{
						if (info.size() > 50)
						{
							editor.clear();
						}
						// The position comes from the seek bar, in whole seconds. Example: at 295
						// s of a 300 s item, 295,000 + 10,000 >= 300,000, so 0 is saved; at 200 s,
						// 200,000 is saved. durationSec * 1000L is long arithmetic, so an unknown
						// length never counts as near the end.
						long position = seekBar.getProgress() * 1000L;
						// Near the end counts as finished
						long saved = 10000L + position >= durationSec * 1000L ? 0L : position;
						editor.putLong("pos-" + h.currentItem.file.id, saved);

						String indexKey = h.savedIndexKey;
						if (indexKey != null)
						{
							editor.putInt(indexKey, h.currentItem.index);
						}
					}
					ViewUtils.applyEditor(editor);
				}
			}
		}
		catch (Throwable th)
		{
			// ignored
		}

		// Every UI-handler task goes here, including the hide, subtitle and idle tasks.
		handler.removeCallbacksAndMessages(null);

		try
		{
			if (FeatureFlags.hasTextureView())
			{
				UsbHelper.getInstance().onTrimMemory(40);
			}

			AppImpl.startBackgroundTask();

			// Waiters on the thumbnail loader's lock are woken before the loader is paused.
			final LoaderState thumbLoader = (LoaderState) UsbHelper.getInstance().loaderState;
			synchronized (thumbLoader.lock)
			{
				thumbLoader.lock.notifyAll();
			}
			thumbLoader.setPaused(true);

			final PlaybackController helper = AppImpl.piHelper;

			// On phones, when exitPlayer was not used and the item is still playing, playback
			// continues. The timers stop and the video view is dropped, and the controller loses
			// its video view only if this is still the live screen. Otherwise a UiActionTask
			// thread takes over the controller.
			if (!AppImpl.isTablet && !finished && helper != null && helper.isPlaying())
			{
				// Keep playing in the background
				stopTimers();
				videoView = null;

				if (instance == this)
				{
					helper.setVideoView(null);
				}

				if (isVideoItem())
				{
					checkNotificationPermission();
				}
			}
			else
			{
				new InterruptibleThread(new UiActionTask(this, helper, (byte) 28)).start();
			}
		}
		catch (Throwable th)
		{
			AppLog.errorFormat("PlayerAct", "PAUSE", StringUtils.errorMessage(th));
		}

		if (!isFinishing())
		{
			finish();
		}
	}

	/**
	 * False where the feature is absent or the platform call throws.
	 */
	public final boolean isInPipMode()
	{
		if (!FeatureFlags.hasPip())
		{
			return false;
		}

		try
		{
			return super.isInPictureInPictureMode();
		}
		catch (Throwable th)
		{
			return false;
		}
	}

	public final Point getScreenSize()
	{
		Point point = screenSize;
		if (point == null)
		{
			point = ScreenUtil.getOrientedSize();
			screenSize = point;
		}
		return point;
	}

	/**
	 * A position of 0 or more replaces the current view: its texture listener is detached and the
	 * view is removed. onCreate passes -1, so nothing is removed the first time. The new view's
	 * listener gets the position.
	 */
	public final void attachVideoView(long position)
	{
		playerHolder.setVisibility(View.VISIBLE);

		if (position >= 0L)
		{
			if (textureMode && videoView instanceof ZoomableTextureView)
			{
				((ZoomableTextureView) videoView).setSurfaceTextureListener(null);
			}
			playerHolder.removeView(videoView);
		}

		if (textureMode)
		{
			ZoomableTextureView view = new ZoomableTextureView(this);
			videoView = view;
			view.setSurfaceTextureListener(new SurfaceTextureCallback(this, position));
		}
		else
		{
			CanvasSurfaceView view = new CanvasSurfaceView(this, null, 0);
			view.setKeepScreenOn(false);
			if (!FeatureFlags.hasSurfaceLayers())
			{
				// SURFACE_TYPE_PUSH_BUFFERS on old platforms
				view.getHolder().setType(3);
			}
			videoView = view;
			view.getHolder().addCallback(new SurfaceReadyCallback(this, position));
		}

		// Not clickable or focusable, so taps reach the touch listener on extraContainer, and key
		// focus stays on the controls.
		videoView.setClickable(false);
		videoView.setLongClickable(false);
		videoView.setFocusable(false);
		videoView.setFocusableInTouchMode(false);
		int size = ScreenUtil.padding10;
		// Index 0 puts the video under the other children of playerHolder. setVideoSize later
		// replaces the small square size.
		playerHolder.addView(videoView, 0, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
	}

	/**
	 * Debounces seek requests. Each new position replaces the pending seekTask and pushes it 30 ms
	 * ahead, so a run of calls less than 30 ms apart seeks only to the last one. A repeated
	 * position is dropped first, even when no item is loaded.
	 */
	public final void schedulePositionUpdate(long position)
	{
		if (lastPosition == position)
		{
			return;
		}
		lastPosition = position;

		final PlaybackController helper = AppImpl.piHelper;
		if (helper == null || helper.currentItem == null)
		{
			return;
		}
		cancelHideControls();
		handler.removeCallbacks(seekTask);
		seekTask.position = position;
		handler.postDelayed(seekTask, 30L);
	}

	public final void setLyricsVisibility(int visibility)
	{
		if (lyricsPanel.getVisibility() != visibility)
		{
			lyricsPanel.setVisibility(visibility);
		}
	}

	/**
	 * The pending refresh is always removed. The item's extras and task are cleared only when a
	 * live loader was interrupted; unloadSubtitle keeps them.
	 */
	public final void stopSubtitleThread()
	{
		handler.removeCallbacks(subtitleTask);

		if (subtitleThread == null || subtitleThread.isInterrupted())
		{
			return;
		}

		subtitleThread.interrupt();
		subtitleThread = null;

		PlaybackController h = AppImpl.piHelper;
		if (h != null && h.currentItem != null)
		{
			h.currentItem.extras = null;
			h.currentItem.task = null;
		}
	}

	/**
	 * Example with a 60,000 ms length: 10,000 forward by 15,000 goes to 25,000, 3,000 back by
	 * 5,000 clamps to 0, and 58,000 forward by 15,000 clamps to 59,999. Nothing happens once the
	 * position has reached the length, and failures are logged.
	 */
	public final void seekRelative(int delta, boolean forward)
	{
		final PlaybackController helper = AppImpl.piHelper;
		if (helper == null)
		{
			return;
		}
		try
		{
			if (helper.getPosition() < helper.getDuration())
			{
				long target = helper.getPosition() + (!forward ? -delta : delta);
				seekTo(Math.min(helper.getDuration() - 1L, Math.max(target, 0L)));
			}
		}
		catch (Throwable th)
		{
			AppLog.errorTagged("PlayerAct", StringUtils.stackTrace(th));
		}
	}

	/**
	 * A window brightness above 0 gives its percent, so 0.75 gives 75. A value of 0 or below, such
	 * as the window's -1 default, falls back to the system setting scaled from 0..255, so 128
	 * gives 50. When that read fails or is out of range, the result is 0.
	 */
	public final int getCurrentBrightness()
	{
		float val = getWindow().getAttributes().screenBrightness;
		if (val <= 0.0f)
		{
			// Fall back to the system brightness
			try
			{
				int br = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
				if (br > 0 && br <= 255)
				{
					return (int) (br / 255.0f * 100.0f);
				}
			}
			catch (Throwable th)
			{
				// ignored
			}
		}
		return (int) (Math.max(0.0f, val) * 100.0f);
	}

	/**
	 * Starts the position timer once; timerRunning blocks repeats until stopTimers or seekTo clear
	 * it. It posts timerTask a second ahead, posts a UiTask with whether the file's blockSize is
	 * 65536, and refreshes the subtitles. The current item and its file must exist.
	 */
	public final void updateTimer()
	{
		if (timerRunning)
		{
			return;
		}
		timerRunning = true;
		try
		{
			timerHandler.postDelayed(timerTask, 1000L);

			final PlaybackController helper = AppImpl.piHelper;
			if (helper != null)
			{
				final boolean video = helper.currentItem.file.blockSize == 65536L;
				handler.post(new UiTask(this, video, (byte) 10));
				hideArmed = false;
				updateSubtitle();
			}
		}
		catch (Throwable th)
		{
			AppLog.errorFormat("PlayerAct", "TIMER", StringUtils.errorMessage(th));
		}
	}

	/**
	 * Showing is ignored in picture-in-picture, and every call is ignored while closing. The
	 * system bars are shown when the controls hide and hidden when they show.
	 */
	public final void toggleControls(boolean show)
	{
		if (show && isInPipMode() || closing)
		{
			return;
		}

		controllerPanel.clearAnimation();
		controllerPanel.setAnimation(null);

		setSystemUiVisible(!show);

		if (show && controllerPanel.getVisibility() != View.VISIBLE)
		{
			controllerPanel.setVisibility(View.VISIBLE);
		}

		if (AppImpl.preferences.getAnimations() && FeatureFlags.hasSurfaceLayers())
		{
			// A running fade is cancelled so two fades never fight over alpha; the FadeListener
			// then completes the change.
			if (animator != null)
			{
				animator.cancel();
			}

			animator = PropertyAnimator.ofFloat(controllerPanel, "alpha", show ? 0.0f : 1.0f, !show ? 0.0f : 1.0f);
			animator.setDuration(150L);
			animator.addListener(new FadeListener(this, show, (byte) 2));
			animator.start();
			return;
		}

		// Without animation, hiding is immediate, and showing moves focus to the play button.
		if (!show && controllerPanel.getVisibility() == View.VISIBLE)
		{
			controllerPanel.setVisibility(View.GONE);
			return;
		}
		if (show)
		{
			playPauseButton.requestFocus();
		}
	}

	/**
	 * Crossfades over 400 ms from the current image, or black when that has no usable bitmap,
	 * to the new art. Null or recycled art shows transparent.
	 */
	public final void crossfadeArt(BitmapDrawable src)
	{
		try
		{
			albumArt.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (src != null && src.getBitmap() != null && !src.getBitmap().isRecycled())
			{
				Drawable current = albumArt.getDrawable();
				// An earlier crossfade ends on its new art; only that layer is kept, so old art
				// does not pile up in nested transitions.
				if (current instanceof TransitionDrawable)
				{
					current = ((TransitionDrawable) current).getDrawable(((TransitionDrawable) current).getNumberOfLayers() - 1);
				}

				// can be a BitmapDrawable without an image yet
				if (current instanceof BitmapDrawable && (((BitmapDrawable) current).getBitmap() == null || ((BitmapDrawable) current).getBitmap().isRecycled()))
				{
					current = null;
				}

				Drawable[] layers = { current == null ? new ColorDrawable(Color.BLACK) : current, src };

				TransitionDrawable d = new TransitionDrawable(layers);
				albumArt.setImageDrawable(d);
				d.startTransition(400);
				return;
			}
			albumArt.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		catch (Throwable th)
		{
			AppLog.errorFormat("PlayerAct", "IBC", StringUtils.stackTrace(th));
		}
	}

	@Override
	public final void onBackPressed()
	{
		// On tablets or devices without touch, the first back press hides visible controls, and
		// only a later one exits.
		if ((AppImpl.isTablet || !AppImpl.hasTouchscreen) && controllerPanel != null && controllerPanel.getVisibility() == View.VISIBLE)
		{
			toggleControls(false);
			return;
		}

		exitPlayer();
	}

	@Override
	public void onClick(View v)
	{
		final int id = v.getId();
		if (id == ViewIds.toggle)
		{
			exitPlayer();
		}
		else if (id == ViewIds.btn_previous)
		{
			cancelHideControls();
			final PlaybackController h = AppImpl.piHelper;
			if (h != null)
			{
				h.stopAsync();
			}
		}
		else if (id == ViewIds.btn_next)
		{
			cancelHideControls();
			final PlaybackController h = AppImpl.piHelper;
			if (h != null)
			{
				h.startPlaybackAsync(false);
			}
		}
		else if (id == ViewIds.btn_forward)
		{
			cancelHideControls();
			// Forward jumps 15 s and backward 5 s, the same steps as the D-pad and rewind and
			// fast-forward keys.
			seekRelative(15000, true);
		}
		else if (id == ViewIds.btn_speed)
		{
			cancelHideControls();
			showSpeedDialog();
		}
		else if (id == ViewIds.btn_backward)
		{
			cancelHideControls();
			seekRelative(5000, false);
		}
		else if (id == ViewIds.overflow)
		{
			onMoreMenuClick(v);
		}
		else if (id == ViewIds.btn_hw)
		{
			cancelHideControls();

			final PlaybackController h = AppImpl.piHelper;
			// The hw toggle needs a bound service.
			if (h == null || !h.serviceConnection.isConnected())
			{
				return;
			}

			final boolean orig = hwDecode;

			// Without hardware support, the click only turns hwDecode off if it was on, saves
			// that, and asks for the codecs add-on.
			if (!hwSupported)
			{
				if (orig)
				{
					hwDecode = false;
					h.useContentUri = false;
					saveSettings();
				}
				AddonRegistry.codecs.requestInstall();
				return;
			}

			h.useContentUri = hwDecode = !orig;

			saveSettings();

			updateHwButton(accentColor);

			// Stays disabled until playAt enables it again, so a second tap cannot cut into the
			// restart.
			hwButton.setEnabled(false);

			// Restart playback with the other decoder at the same position
			PlaybackController c = AppImpl.piHelper;
			if (c != null)
			{
				subtitleView.setText("");
				// The position is read before resume and then handed to a PlayerSeekTask posted on
				// the handler.
				final long pos = c.getPosition();
				c.resume();
				handler.post(new PlayerSeekTask(this, pos, (byte) 0));
			}
		}
		else if (id == ViewIds.btn_toggle)
		{
			cancelHideControls();
			togglePlayback();
		}
		else if (id == ViewIds.btn_loop)
		{
			cancelHideControls();

			final PlaybackController helper = AppImpl.piHelper;
			// Renderer mode ignores the loop button; onCreate also hid the button and set mode 0.
			if (helper == null || helper.renderer)
			{
				return;
			}

			Toaster.clear();

			// Cycles through 0, 2, 1 and back to 0. Toasts name modes 2 and 1, and clearing first
			// keeps toasts from stacking.
			switch (helper.loopMode)
			{
			case 0:
			{
				helper.loopMode = 2;
				StringBuilder sb = new StringBuilder();
				BuilderUtil.appendTo(StringResourceIds.loop, " ", sb);
				Toaster.show(this, sb.append(ResHelper.getString(StringResourceIds.all)).toString(), 0, false);
				break;
			}
			case 1:
				helper.loopMode = 0;
				break;
			case 2:
				helper.loopMode = 1;
				Toaster.show(this, StringResourceIds.loop, 0, false);
				break;
			default:
				break;
			}

			updateLoopDescription(helper.loopMode);

			saveSettings();
			dimView(loopButton, helper.loopMode != 0);
		}
		else if (id == ViewIds.btn_shuffled)
		{
			cancelHideControls();
			PlaybackController h = AppImpl.piHelper;
			if (h == null)
			{
				return;
			}
			h.shuffleEnabled = !h.shuffleEnabled;
			saveSettings();

			dimView(shuffleButton, h.shuffleEnabled);
			// The queue is reordered at once, both when shuffle turns on and when it turns off.
			h.reorderQueue();
			ShareUtils.announceCheckedState(h.shuffleEnabled);
		}
		else if (id == ViewIds.btn_fit_screen)
		{
			cancelHideControls();
			PlaybackController h = AppImpl.piHelper;
			if (h == null)
			{
				return;
			}
			h.fitScreen = !h.fitScreen;
			saveSettings();

			dimView(fitScreenButton, h.fitScreen);
			ShareUtils.announceCheckedState(h.fitScreen);

			// The new fit flag takes effect through an immediate resize.
			updateVideoSize();
		}
	}

	/**
	 * The cached screen size is dropped before the resize, so the new orientation is measured. The
	 * picture-in-picture actions are rebuilt with the current playing state.
	 */
	@Override
	public final void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		screenSize = null;
		updateVideoSize();

		PlaybackController h = AppImpl.piHelper;
		if (h == null)
		{
			return;
		}

		updatePipActions(h.isPlaying());
	}

	/**
	 * Builds the screen. It then either refreshes the screen from the running controller, when
	 * reopened with thread_id 132470, or starts a load thread for the intent.
	 */
	@Override
	public final void onCreate(Bundle args)
	{
		super.onCreate(args);
		instance = this;

		handler.removeCallbacks(idleTask);

		if (FeatureFlags.hasHandoff())
		{
			HandoffActivityParams.Builder paramsBuilder = new HandoffActivityParams.Builder();
			paramsBuilder.setAllowHandoffWithoutPackageInstalled(true);
			// The platform call is newer than the API this builds against: it is looked up at run time.
			try
			{
				Activity.class.getMethod("setHandoffEnabled", boolean.class, HandoffActivityParams.class).invoke(this, true, paramsBuilder.build());
			}
			catch (ReflectiveOperationException e)
			{
				AppLog.warnTagged("PlayerAct", "Handoff not supported: " + e);
			}
		}

		setContentPage(UiResourceIds.page_player, false);
		setTitle(ResHelper.getString(StringResourceIds.media_player));

		final View decorView = getWindow().getDecorView();
		if (FeatureFlags.hasSurfaceLayers())
		{
			decorView.addOnLayoutChangeListener(new LayoutChangeListener(this, decorView));
		}

		requestIntent(1001);
		// The bar's back and overflow buttons, which onClick handles and applyTheme tints.
		setupBackButton();
		setupOverflowButton();
		setFullScreen(true);

		IntentFilter filter = new IntentFilter("finishplayer");
		// RECEIVER_NOT_EXPORTED limits the finishplayer broadcast to this app.
		ByteUtils3.registerReceiverSafe(this, finishReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

		extraContainer.setOnTouchListener(new PlayerTouchListener(this));

		// Info panels
		controllerPanel = (ViewGroup) findViewById(ViewIds.controller);
		playerHolder = (ViewGroup) extraContainer.findViewById(ViewIds.player_holder);

		// < Volume >
		audioManager = (AudioManager) AppContext.context.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager != null)
		{
			maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		}
		else
		{
			maxVolume = 0;
		}

		volumePanel = (ViewGroup) findViewById(ViewIds.volume_panel);
		volumeIcon = (ImageView) findViewById(ViewIds.volume_icon);
		volumeBar = (MiSeekBar) findViewById(ViewIds.volume_bar);

		volumeBar.setMax(maxVolume);
		volumeBar.setKeyProgressIncrement(10);
		volumeBar.setOnSeekBarChangeListener(seekListener);
		// The bar starts at the current music volume clamped to the stream range, or 0 without an
		// AudioManager.
		volumeBar.setProgress(AppContext.clamp(audioManager != null ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : 0, 0, maxVolume));

		// < Brightness >
		brightnessMax = 100;
		brightnessFloor = true;
		brightnessPanel = (ViewGroup) findViewById(ViewIds.brightness_panel);

		brightnessIcon = (ImageView) findViewById(ViewIds.brightness_icon);
		brightnessBar = (MiSeekBar) findViewById(ViewIds.brightness_bar);

		brightnessBar.setMax(brightnessMax);
		brightnessBar.setKeyProgressIncrement(1);
		// A stored brightness wins; without one, the current brightness capped at 100 is used, and
		// text that does not parse gives -1. The bar never starts below 1, so a stored 0 or -1
		// starts it at 1.
		final int brightness = AppContext.parseIntOrDefault(-1, getPlayerPref(BRIGHTNESS, String.valueOf(Math.min(brightnessMax, getCurrentBrightness()))));
		brightnessBar.setProgress(Math.max(brightnessFloor ? 1 : 0, brightness));
		brightnessBar.setOnSeekBarChangeListener(seekListener);

		// < Seek >
		seekBar = (MiSeekBar) findViewById(ViewIds.seek_bar);
		seekBar.setOnSeekBarChangeListener(seekListener);
		// The seek bar stays hidden with no range until updateDuration sets one.
		seekBar.setMax(0);
		seekBar.setVisibility(View.GONE);

		// < Video >
		attachVideoView(-1L);

		// < Lyrics >
		lyricsPanel = (ViewGroup) findViewById(ViewIds.lyrics_panel);
		lyricsPanel.setBackgroundColor(ColorUtils.makeTransparent(Color.BLACK, 100));
		setLyricsVisibility(View.GONE);

		lyricsBox = (TextView) findViewById(ViewIds.lyrics_box);
		lyricsBox.setTextColor(ColorUtils.makeTransparent(Color.WHITE, 250));

		subtitleView = (TextView) findViewById(ViewIds.subtitle);
		subtitleView.setShadowLayer(2.0f, 1.0f, 3.0f, Color.BLACK);

		albumArt = (ImageView) findViewById(ViewIds.album_art);
		blurPanel = (ViewGroup) findViewById(ViewIds.blur_panel);

		// Name & details
		if (titleText == null)
		{
			titleText = (TextView) findViewById(ViewIds.bar_title);
		}
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.primaryTextSize);
		titleText.setText("\u2026");
		((ViewGroup) titleText.getParent()).setOnClickListener(new TitleClickListener(this, (byte) 0));

		if (detailsText == null)
		{
			detailsText = (TextView) findViewById(ViewIds.bar_details);
		}
		detailsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.secondaryTextSize);

		// < HW >
		hwButton = (MiImageView) findViewById(ViewIds.btn_hw);
		final LongClickHandler longClick = longClickHandler;

		if (FeatureFlags.hasHwDecoding())
		{
			hwButton.setTag("HW/SW");
			applyRipple(hwButton);
			hwButton.setScaleType(ImageView.ScaleType.CENTER);
			hwButton.setOnClickListener(this);
			hwButton.setOnLongClickListener(longClick);
		}
		else
		{
			hwButton.setVisibility(View.GONE);
		}

		// < Loop >
		loopButton = (MiImageView) findViewById(ViewIds.btn_loop);
		applyRipple(loopButton);
		loopButton.setScaleType(ImageView.ScaleType.CENTER);
		loopButton.setOnClickListener(this);
		loopButton.setOnLongClickListener(longClick);

		// < Speed >
		speedButton = (MiImageView) findViewById(ViewIds.btn_speed);
		applyRipple(speedButton);
		speedButton.setScaleType(ImageView.ScaleType.CENTER);
		speedButton.setOnClickListener(this);
		speedButton.setOnLongClickListener(longClick);

		// hide speed button if not supported
		if (!FeatureFlags.hasPlaybackSpeed())
		{
			speedButton.setVisibility(View.GONE);
		}

		// < Shuffle >
		shuffleButton = (MiImageView) findViewById(ViewIds.btn_shuffled);
		shuffleButton.setTagDescription(ResHelper.getString(StringResourceIds.shuffled));
		applyRipple(shuffleButton);
		shuffleButton.setScaleType(ImageView.ScaleType.CENTER);
		shuffleButton.setOnClickListener(this);
		shuffleButton.setOnLongClickListener(longClick);

		// < Fit Screen >
		fitScreenButton = (MiImageView) findViewById(ViewIds.btn_fit_screen);
		fitScreenButton.setTagDescription(ResHelper.getString(StringResourceIds.fit_screen));
		applyRipple(fitScreenButton);
		fitScreenButton.setScaleType(ImageView.ScaleType.CENTER);
		fitScreenButton.setOnClickListener(this);
		fitScreenButton.setOnLongClickListener(longClick);

		// < Control Row >
		rewindButton = (MiImageView) findViewById(ViewIds.btn_backward);
		rewindButton.setTagDescription(ResHelper.getString(StringResourceIds.backward));
		rewindButton.setOnClickListener(this);
		rewindButton.setOnLongClickListener(longClick);
		rewindButton.setVisibility(View.GONE);

		prevButton = (MiImageView) findViewById(ViewIds.btn_previous);
		prevButton.setTagDescription(ResHelper.getString(StringResourceIds.previous));
		prevButton.setOnClickListener(this);
		// Previous and next take buttonLongClick instead of the shared long-click handler.
		prevButton.setOnLongClickListener(buttonLongClick);

		playPauseButton = (MiPlayPauseView) findViewById(ViewIds.btn_toggle);
		playPauseButton.setTagDescription(ResHelper.getString(StringResourceIds.play));
		playPauseButton.setOnClickListener(this);

		playPauseButton.setFocusable(true);
		playPauseButton.setFocusableInTouchMode(true);
		playPauseButton.requestFocus();

		nextButton = (MiImageView) findViewById(ViewIds.btn_next);
		nextButton.setTagDescription(ResHelper.getString(StringResourceIds.next));
		nextButton.setOnClickListener(this);
		nextButton.setOnLongClickListener(buttonLongClick);

		forwardButton = (MiImageView) findViewById(ViewIds.btn_forward);
		forwardButton.setTagDescription(ResHelper.getString(StringResourceIds.forward));
		forwardButton.setOnClickListener(this);
		forwardButton.setOnLongClickListener(longClick);
		forwardButton.setVisibility(View.GONE);

		// < Durations >
		durationText = (TextView) findViewById(ViewIds.player_duration);
		durationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.mediumTextSize);
		positionText = (TextView) findViewById(ViewIds.player_position);
		positionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.mediumTextSize);

		// Load
		hwDecode = !hwSupported || Boolean.parseBoolean(getPlayerPref(HARDWARE_DECODE, "false"));

		int color = ColorUtils.defaultColor();
		// The default palette on black is applied before the settings load, so the screen is
		// coloured while the item loads.
		applyTheme(true, null, -1, ColorUtils.makeTransparent(color, 40), -1, color);

		// loadSettings guarantees a controller, so helper below is non-null.
		loadSettings();

		final PlaybackController helper = AppImpl.piHelper;
		helper.useContentUri = hwDecode;
		helper.viewHolder = controllerBridge;

		// The orientation is applied, then the size cached by the constructor is dropped, since it
		// may belong to the old orientation.
		applyOrientation(orientation = helper.orientation);
		screenSize = null;

		updateLoopDescription(helper.loopMode);
		dimView(loopButton, helper.loopMode != 0);
		dimView(shuffleButton, helper.shuffleEnabled);
		dimView(fitScreenButton, helper.fitScreen);

		boolean playing = helper.isPlaying();
		playPauseButton.showPlayIcon(!playing, true);

		subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, helper.subtitleSize);
		// The stored subtitle colour is RGB; it is shown opaque, white when it can't be read.
		subtitleView.setTextColor(ColorUtils.parseColor(Color.WHITE, ColorUtils.colorToHex(helper.subtitleColor, false, false)));

		// reset at load
		durationText.setText("00:00");
		positionText.setText("00:00");
		updateSeekProgress(0L);

		Intent intent = getIntent();
		PlaybackController current = AppImpl.piHelper;
		if (current != null)
		{
			if (FeatureFlags.hasHandoff() && "android.intent.action.HANDOFF".equals(intent.getAction()))
			{
				PersistableBundle bundle = intent.getParcelableExtra("android.intent.extra.HANDOFF_TRANSFER_DATA", PersistableBundle.class);
				if (bundle != null)
				{
					// A handoff transfer carries the position that onHandoffActivityDataRequested
					// stored under handoff_position, or -1 when it is absent.
					current.seekPositionMs = bundle.getLong("handoff_position", -1L);
				}
			}

			current.renderer = intent.getBooleanExtra("renderer", false);
			// Renderer mode has no playlist, so loop is forced off and the previous, next, loop
			// and shuffle buttons are hidden.
			if (current.renderer)
			{
				current.loopMode = 0;
				prevButton.setVisibility(View.GONE);
				nextButton.setVisibility(View.GONE);
				loopButton.setVisibility(View.GONE);
				shuffleButton.setVisibility(View.GONE);
			}
		}

		// Reopened from the player notification
		if (intent.getIntExtra("thread_id", 0) == 132470)
		{
			loadMediaInfo();
			updateTitle();
			updateVideoSize();
			updateDuration();
			updateSeekProgress(current != null ? current.getPosition() : 0L);
			// While playing, a 1 ms backward seek goes through seekTo; while paused, the timers
			// stop. Either way no load thread starts.
			if (current != null && current.isPlaying())
			{
				seekRelative(1, false);
				return;
			}
			stopTimers();
			return;
		}

		// A load thread that is still running is interrupted before the new one starts.
		if (loadThread != null && !loadThread.isInterrupted())
		{
			loadThread.interrupt();
		}
		loadThread = new InterruptibleThread(new TaskRunnable5(this, intent, (byte) 0));
		loadThread.start();
	}

	@Override
	public final void onDestroy()
	{
		super.onDestroy();

		if (instance == this)
		{
			instance = null;
		}

		try
		{
			unregisterReceiver(finishReceiver);
		}
		catch (Throwable th)
		{
			// not registered
		}
	}

	/**
	 * Returns null without a current item. The position is stored under handoff_position, which
	 * onCreate reads back on the receiving side, and the index under handoff_index. The fallback
	 * URI is the current file's URI string.
	 */
	public final HandoffActivityData onHandoffActivityDataRequested(HandoffActivityDataRequestInfo request)
	{
		PlaybackController helper = AppImpl.piHelper;
		if (helper == null || helper.currentItem == null)
		{
			return null;
		}

		PersistableBundle bundle = new PersistableBundle();
		bundle.putLong("handoff_position", helper.getPosition());
		bundle.putInt("handoff_index", helper.currentItem.index);
		ComponentName componentName = getComponentName();
		return new HandoffActivityData.Builder(componentName).setExtras(bundle).setFallbackUri(Uri.parse(helper.currentItem.file.uriString())).build();
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event)
	{
		final PlaybackController helper = AppImpl.piHelper;
		if (helper == null)
		{
			// Without a controller, every key goes to the default handling.
			return super.onKeyDown(keyCode, event);
		}
		View view = getCurrentFocus();

		switch (keyCode)
		{
		// Enter-type keys show hidden controls and then fall through to the default handling.
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_NUMPAD_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			cancelHideControls();
			if (controllerPanel.getVisibility() != View.VISIBLE)
			{
				toggleControls(true);
			}
			break;
		case KeyEvent.KEYCODE_MINUS:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			cancelHideControls();
			// Volume keys return true, so the default volume handling never runs; the panel shows
			// the current music volume plus or minus one, clamped.
			showVolume((audioManager != null ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : 0) - 1);
			return true;
		case KeyEvent.KEYCODE_PLUS:
		case KeyEvent.KEYCODE_VOLUME_UP:
			cancelHideControls();
			showVolume((audioManager != null ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : 0) + 1);
			return true;
		case KeyEvent.KEYCODE_VOLUME_MUTE:
			cancelHideControls();
			showVolume(0);
			return true;
		case KeyEvent.KEYCODE_MEDIA_TOP_MENU:
		case KeyEvent.KEYCODE_TV_MEDIA_CONTEXT_MENU:
			onMoreMenuClick(overflowButton);
			return true;
		case KeyEvent.KEYCODE_DPAD_UP:
			cancelHideControls();
			if (controllerPanel.getVisibility() != View.VISIBLE)
			{
				toggleControls(true);
				return true;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			cancelHideControls();
			// Down while the seek bar's row has focus hides the controls.
			if (view != null && view.getId() == ViewIds.seek_bar_parent)
			{
				toggleControls(false);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// With the controls up and focus off the seek bar row, left and right fall through to
			// default focus movement. Otherwise left skips back 5 s and right skips forward 15 s.
			if (controllerPanel.getVisibility() == View.VISIBLE && (view == null || view.getId() != ViewIds.seek_bar_parent))
			{
				cancelHideControls();
				if (controllerPanel.getVisibility() != View.VISIBLE)
				{
					toggleControls(true);
				}
				break;
			}
			skipBy(5000, false);
			return true;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (controllerPanel.getVisibility() == View.VISIBLE && (view == null || view.getId() != ViewIds.seek_bar_parent))
			{
				cancelHideControls();
				if (controllerPanel.getVisibility() != View.VISIBLE)
				{
					toggleControls(true);
				}
				break;
			}
			skipBy(15000, true);
			return true;
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			cancelHideControls();
			togglePlayback();
			return true;
		case KeyEvent.KEYCODE_MEDIA_STOP:
			cancelHideControls();
			helper.resume();
			return true;
		case KeyEvent.KEYCODE_MEDIA_NEXT:
			cancelHideControls();
			helper.startPlaybackAsync(false);
			return true;
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			cancelHideControls();
			helper.stopAsync();
			return true;
		case KeyEvent.KEYCODE_MEDIA_REWIND:
			skipBy(5000, false);
			return true;
		case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
			skipBy(15000, true);
			return true;
		case KeyEvent.KEYCODE_MEDIA_PLAY:
			cancelHideControls();
			// The play and pause keys toggle only when the state differs, so a repeated key
			// changes nothing.
			if (!helper.isPlaying())
			{
				togglePlayback();
			}
			return true;
		case KeyEvent.KEYCODE_MEDIA_PAUSE:
			cancelHideControls();
			if (helper.isPlaying())
			{
				togglePlayback();
			}
			return true;
		case KeyEvent.KEYCODE_MEDIA_CLOSE:
			exitPlayer();
			return true;
		// Skip keys move 2 s and step keys move 100 ms.
		case KeyEvent.KEYCODE_MEDIA_SKIP_FORWARD:
			skipBy(2000, true);
			return true;
		case KeyEvent.KEYCODE_MEDIA_SKIP_BACKWARD:
			skipBy(2000, false);
			return true;
		case KeyEvent.KEYCODE_MEDIA_STEP_FORWARD:
			skipBy(100, true);
			return true;
		case KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD:
			skipBy(100, false);
			return true;
		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds the player menu from its resource and shows it at actionArea, with menuListener
	 * handling picks. A current item is required.
	 */
	@Override
	public void onMoreMenuClick(View actionArea)
	{
		PlaybackController h = AppImpl.piHelper;
		if (h == null || h.currentItem == null)
		{
			return;
		}

		final Drawable dCheck = SkinManager.getDrawable(DrawableIds.btn_check_on, false, false);
		final Drawable dUncheck = SkinManager.getDrawable(DrawableIds.btn_check_off, false, false);

		final ArrayList list = Bytes.loadMenu(this, MenuIds.player_menu);

		final Iterator iter = list.iterator();
		while (iter.hasNext())
		{
			ListItem item = (ListItem) iter.next();
			int itemId = item.id;

			// The subtitle, audio tracks, add-to and orientation items reach the ellipsis line
			// below; every other branch ends with continue.
			if (itemId == ViewIds.menu_subtitle)
			{
				// labelled below
			}
			else if (itemId == ViewIds.menu_audio_tracks)
			{
				if (h.getAudioTracks().isEmpty())
				{
					// The iterator's remove is used, so the list can shrink while it is walked.
					iter.remove();
				}
			}
			else if (itemId == ViewIds.menu_rotate)
			{
				continue;
			}
			else if (itemId == ViewIds.menu_add_to)
			{
				iter.remove();
			}
			else if (itemId == ViewIds.menu_metadata)
			{
				continue;
			}
			else if (itemId == ViewIds.menu_playback_speed)
			{
				// Speed is hidden only when hardware decoding is chosen and the playback speed
				// feature is missing.
				if (hwDecode && !FeatureFlags.hasPlaybackSpeed())
				{
					iter.remove();
				}
				continue;
			}
			else if (itemId == ViewIds.menu_resume_on_start)
			{
				boolean on = h.resumeEnabled;
				item.icon = on ? dCheck : dUncheck;
				item.setChecked(on);
				continue;
			}
			else if (itemId == ViewIds.menu_auto_hide_ctrls)
			{
				boolean on = h.autoHideCtrls;
				item.icon = on ? dCheck : dUncheck;
				item.setChecked(on);
				continue;
			}
			else if (itemId == ViewIds.menu_lyrics)
			{
				if (!isSupportedVideo())
				{
					iter.remove();
					continue;
				}
				// The lyrics check shows whether the lyrics panel is visible now, not the stored
				// setting.
				boolean on = lyricsPanel.getVisibility() == View.VISIBLE;
				item.icon = on ? dCheck : dUncheck;
				item.setChecked(on);
				ShareUtils.announceCheckedState(on);
				continue;
			}
			else if (itemId != ViewIds.menu_orientation_by)
			{
				continue;
			}
			// Items that open a submenu get an ellipsis
			item.title = BuilderUtil.formatLabel((MenuItem2) item, new StringBuilder(), "\u2026");
		}

		final MenuItemAdapter adapter = new MenuItemAdapter(this, list, DimenIds.popup_item_height, 0);
		popupMenu.setAdapter(adapter, 0);
		popupMenu.setOnItemClickListener(menuListener);
		popupMenu.showAt(actionArea);
	}

	@Override
	public final void onPause()
	{
		super.onPause();

		cancelHideControls();

		// hideTask runs at once, right after its pending copy was cancelled.
		hideTask.run();

		PlaybackController c = AppImpl.piHelper;
		if (c != null)
		{
			// The controller is told the screen is paused, even in picture-in-picture.
			c.paused = true;
		}

		// Outside picture-in-picture, a finishing screen releases the player now; otherwise
		// idleTask runs 1 s later unless onResume cancels it.
		if (!isInPipMode() && !enteredPip)
		{
			if (isFinishing())
			{
				releasePlayer();
				return;
			}
			handler.postDelayed(idleTask, 1000L);
		}
	}

	@Override
	public final void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig)
	{
		// pipTask runs 2 s after either change, unless onResume cancels it first.
		handler.postDelayed(pipTask, 2000L);
	}

	@Override
	public final void onResume()
	{
		// The guard flags are reset before super.onResume, so a returning screen can release, exit
		// and enter picture-in-picture again.
		enteredPip = false;
		savedState = false;
		closing = false;
		handler.removeCallbacks(idleTask);
		handler.removeCallbacks(pipTask);

		final PlaybackController h = AppImpl.piHelper;
		if (h != null)
		{
			h.paused = false;
		}

		super.onResume();

		final LoaderState thumbLoader = (LoaderState) UsbHelper.getInstance().loaderState;
		// The thumbnail loader that releasePlayer paused resumes, and its waiters are woken.
		thumbLoader.paused = false;
		synchronized (thumbLoader.lock)
		{
			thumbLoader.lock.notifyAll();
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle outState)
	{
		// Marks enteredPip, which onPause checks and onResume clears.
		enteredPip = true;
		super.onSaveInstanceState(outState);
	}

	@Override
	public final void onUserLeaveHint()
	{
		if (!FeatureFlags.hasPip())
		{
			return;
		}

		PlaybackController helper = AppImpl.piHelper;

		// Acts only when the platform and app support picture-in-picture, something is playing and
		// isVideoItem is false. The controls are hidden first, and enterPip gets paused as true.
		if (AppImpl.hasPictureInPicture && helper != null && helper.isPlaying() && !isVideoItem())
		{
			toggleControls(false);
			enterPip(this, helper, true);
		}
	}
}
