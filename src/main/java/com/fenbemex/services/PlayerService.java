/*
 * Runs media playback as a foreground service whose notification buttons send intents back to the
 * service itself. Those intents reach getStartMode, which dispatches by action to togglePause,
 * skipTrack or stopPlayer and then passes the resulting play state to
 * PlayerActivity.updatePipActions. play requests audio focus, resets the shared player's state and
 * loads a source into either the codec add-on or a MediaPlayer, then calls updateNotification.
 * updateNotification builds the notification once, choosing builder actions, an expanded
 * RemoteViews layout or the collapsed layout by platform flags, and refreshNotification fills it
 * from the controller's current item. Most methods read the app-wide controller AppImpl.piHelper
 * and cope with it being null.
 */
package com.fenbemex.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.session.MediaSession;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.activities.PlayerActivity;

import java.io.FileDescriptor;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicReference;

import libs.AppContext;
import libs.AppInfo;
import libs.AppLog;
import libs.AudioFocusHandler;
import libs.BufferSource;
import libs.ByteUtils2;
import libs.Construct;
import libs.DrawableIds;
import libs.FeatureFlags;
import libs.FocusUtils;
import libs.InterruptibleThread;
import libs.LayoutIds;
import libs.MiXServiceConnection;
import libs.MixServiceBase;
import libs.NotificationBuilders;
import libs.NotificationHelper;
import libs.PendingIntentFlags;
import libs.PlaybackController;
import libs.ResHelper;
import libs.ResourceIds2;
import libs.StringResourceIds;
import libs.StringUtils2;
import libs.SystemUtils;
import libs.TaskRunnable5;
import libs.UiResourceIds;
import libs.VideoPlayer;

public class PlayerService extends MixServiceBase
{

    public static final int DEFAULT_STATE = 0;

    /**
     * Created lazily by getPlayer and reused for every later track; onDestroy releases it when a
     * controller exists.
     */
    public VideoPlayer player;

    /**
     * Cached by getActivityIntent, so the same PendingIntent serves as the notification's content
     * intent on every build.
     */
    public PendingIntent activityIntent;

    public AudioManager audioManager;

    /**
     * The posted notification. Null means none is built: updateNotification then builds a new one,
     * and updatePauseIcon does nothing. stopPlayer and onDestroy set it back to null after
     * cancelling.
     */
    public Notification notification;

    /**
     * Holds whatever NotificationHelper.createBuilder returned. The code casts it to
     * Notification.Builder on the builder paths and to Notification on the plain-layout path,
     * hence the Object type.
     */
    public Object notificationBuilder;

    /**
     * Built once, on the first play that takes the request-based focus path, and reused after
     * that; onDestroy abandons it and sets it back to null.
     */
    public AudioFocusRequest focusRequest;

    /**
     * The focus-change listener used by both the request-based and the legacy focus calls, so
     * onDestroy can release exactly what play registered.
     */
    public final AudioFocusHandler audioFocusHandler = new AudioFocusHandler(this);

    public PlayerService()
    {
        // instances are created and discarded
        new AtomicReference<>();
        new WeakHashMap<>();
        new HashMap<>();
        new ArrayList<>();
        new WeakReference<>(this);
        AppContext.init();
    }

    @Override
    public final int getStartMode(Intent intent)
    {
        // The notification is refreshed first, so a start intent also rebuilds one that was
        // cleared. Whether playback runs is read before the action is applied.
        PlaybackController ph = AppImpl.piHelper;
        updateNotification(ph != null ? ph.currentItem : null);
        boolean isPlaying = getPlayer().isPlaying();
        // Pause/resume flips the state through togglePause, which returns the new state. Both skip
        // actions leave the state as playing. An action matching none of these still refreshes the
        // notification and returns 1.
        if ("action_thread_pause_resume".equals(intent.getAction()))
        {
            isPlaying = togglePause(isPlaying);
        }
        else if ("action_thread_prev".equals(intent.getAction()))
        {
            skipTrack(false);
            isPlaying = true;
        }
        else if ("action_thread_next".equals(intent.getAction()))
        {
            skipTrack(true);
            isPlaying = true;
        }
        else if ("action_thread_stop".equals(intent.getAction()))
        {
            // stopPlayer returns false only when no controller exists and this instance was
            // stopped directly; that case returns -1 without calling updatePipActions.
            if (!stopPlayer())
                return -1;
        }
        PlayerActivity.updatePipActions(isPlaying);
        return 1;
    }

    public final PendingIntent getActivityIntent()
    {
        // Built only on the first call. FLAG_UPDATE_CURRENT keeps a single PendingIntent for
        // request code 132470 and refreshes its extras.
        if (activityIntent == null)
        {
            Intent intent = new Intent(AppContext.context, PlayerActivity.class);
            intent.setPackage(AppContext.packageName());
            intent.putExtra("thread_id", 132470);
            activityIntent = PendingIntent.getActivity(AppContext.context, 132470, intent,
                PendingIntentFlags.apply(PendingIntent.FLAG_UPDATE_CURRENT));
        }
        return activityIntent;
    }

    /**
     * Moves the controller's current index one step, wrapping at both ends, then starts a
     * background task to load the new item. The method is synchronized on the service, as
     * togglePause is, so skip and pause/resume presses run one at a time.
     */
    public final synchronized void skipTrack(final boolean isNext)
    {
        final byte ACTION_NEXT_PREV = 6;
        PlaybackController ph = AppImpl.piHelper;
        if (ph == null)
            return;
        AppInfo mi = ph.currentItem;
        if (isNext)
        {
            if (mi != null)
            {
                // Example with 5 items: index 4 becomes 5, which is not below 5, so it wraps to 0.
                int oldIndex = mi.index;
                oldIndex += 1;
                if (oldIndex >= (ph.items.size()))
                    oldIndex = 0;
                ph.setCurrentIndex(oldIndex);
            }
        }
        else
        {
            if (mi != null)
            {
                // Example with 5 items: index 0 becomes -1 and wraps to 4, the last item.
                int oldIndex = mi.index;
                oldIndex -= 1;
                if (oldIndex < 0)
                    oldIndex = ph.items.size() - 1;
                ph.setCurrentIndex(oldIndex);
            }
        }
        // The task starts even when there is no current item; in that case the index is left
        // unchanged.
        new InterruptibleThread(new TaskRunnable5(this, ph, ACTION_NEXT_PREV)).start();
    }

    /**
     * Takes the state before the press and returns the state after it. The icon is switched first:
     * with playing true it shows the resume icon. The controller is then either paused with
     * pause(true), returning false, or has next() called on it, returning true. Without a
     * controller only the icon and the return value change.
     */
    public final synchronized boolean togglePause(boolean playing)
    {
        updatePauseIcon(!playing);
        PlaybackController ph = AppImpl.piHelper;
        if (playing)
        {
            if (ph != null)
                ph.pause(true);
            return false;
        }
        if (ph != null)
            ph.next();
        return true;
    }

    /**
     * Created once from the controller's settings: hardware decoding, subtitle charset, size and
     * colour, and speed. Without a controller it uses the codec add-on where it can, speed 1.0,
     * no charset, size 17 and colour -1. Later changes to the controller do not reach an existing
     * player.
     */
    public final VideoPlayer getPlayer()
    {
        if (player == null)
        {
            PlaybackController ph = AppImpl.piHelper;
            boolean onlyAudio = ph != null && ph.useContentUri;
            float speed = ph != null ? ph.speed : 1.0F;
            Charset charset = ph != null ? ph.defaultCharset : null;
            int gravity = ph != null ? ph.subtitleSize : Gravity.CENTER;
            int sessionId = ph != null ? ph.subtitleColor : -1;
            player = new VideoPlayer(onlyAudio, charset, gravity, sessionId, speed);
        }
        return player;
    }

    /**
     * play true shows the pause drawable and false the resume drawable. The branches follow the
     * order updateNotification used to build the notification. A builder that supports actions is
     * rebuilt whole; otherwise only the button bitmap is swapped, in the expanded or the collapsed
     * RemoteViews. The result is reposted under id 132470.
     */
    public final void updatePauseIcon(boolean play)
    {
        // Nothing has been posted yet, so there is no view to change.
        if (notification == null)
            return;
        if (NotificationHelper.supportsActions(notificationBuilder))
        {
            buildNotification(play);
        }
        else if (FeatureFlags.hasBigContentView())
        {
            Bitmap bm = Construct.get(play ? DrawableIds.ntf_pause : DrawableIds.ntf_resume, null, false);
            notification.bigContentView.setImageViewBitmap(ResourceIds2.notification_pause_resume, bm);
        }
        else
        {
            Bitmap bm = Construct.get(play ? DrawableIds.ntf_pause : DrawableIds.ntf_resume, null, false);
            notification.contentView.setImageViewBitmap(ResourceIds2.notification_pause_resume, bm);
        }
        NotificationHelper.update(132470, notification);
    }

    @Override
    public final void onCreate()
    {
        // The media session is created before super.onCreate and stored on the controller, where
        // buildNotification reads its token.
        PlaybackController ph = AppImpl.piHelper;
        if (ph != null && FeatureFlags.hasMediaSession())
        {
            // Any failure in session setup, including the retry, is caught and ignored, so the
            // service still starts with whatever session state was reached.
            try
            {
                ph.mediaSession = new MediaSession(AppContext.context, "MiX_SESSION_TAG");
                ph.mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
                try
                {
                    // If activation throws NullPointerException, the session is activated again
                    // with transport controls only, dropping media-button handling.
                    ph.mediaSession.setActive(true);
                }
                catch (NullPointerException e)
                {
                    // retry with transport controls only
                    ph.mediaSession.setActive(false);
                    ph.mediaSession.setFlags(MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
                    ph.mediaSession.setActive(true);
                }
                if (FeatureFlags.hasMediaSession() && ph.mediaSession != null)
                    ph.mediaSession.setCallback(ph.sessionCallback);
            }
            catch (Throwable e)
            {
            }
        }
        super.onCreate();
        // play and onDestroy make their audio focus calls on this inside try blocks.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
    }

    @Override
    public final void onDestroy()
    {
        if (AppImpl.piHelper != null)
            getPlayer().release();
        try
        {
            // Errors while cancelling are ignored, so focus release and super.onDestroy still run.
            NotificationHelper.getManager().cancel(132470);
        }
        catch (Throwable e)
        {

        }
        notification = null;
        try
        {
            // Mirrors play: the request object is abandoned on the request-based path and the
            // listener on the legacy path. Clearing focusRequest makes the next play build a fresh
            // request.
            if (FeatureFlags.hasAudioFocusRequest())
            {
                if (focusRequest != null)
                {
                    FocusUtils.abandonAudioFocusRequest(audioManager, focusRequest);
                    focusRequest = null;
                }
            }
            else
            {
                audioManager.abandonAudioFocus(audioFocusHandler);
            }
        }
        catch (Throwable e)
        {
        }
        super.onDestroy();
    }

    /**
     * input may be a ParcelFileDescriptor, a String, or another object whose text form is checked
     * as a URI. A null input only resets the player's state and refreshes the notification. seek
     * is stored as pendingSeek, and streaming is passed only to the codec add-on.
     */
    public final void play(final Object input, final boolean streaming, long seek)
    {
        try
        {
            // Errors while requesting focus are swallowed, so playback goes ahead even without
            // focus.
            if (FeatureFlags.hasAudioFocusRequest())
            {
                if (focusRequest == null)
                {
                    AudioAttributes attr = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();
                    // Asks for transient gain, accepts a delayed grant and pauses when ducked; the
                    // same request is reused on later calls.
                    focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT).setAudioAttributes(attr)
                        .setWillPauseWhenDucked(true)
                        .setOnAudioFocusChangeListener(audioFocusHandler)
                        .setAcceptsDelayedFocusGain(true)
                        .build();
                }
                audioManager.requestAudioFocus(focusRequest);
            }
            else
            {
                // The legacy path asks for full gain on the music stream, using the shared
                // listener.
                audioManager.requestAudioFocus(audioFocusHandler, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
        }
        catch (Throwable e)
        {
        }
        // Used only when a Uri source is handed to setDataSource.
        final Context context = FeatureFlags.needsContextWrapper() ? SystemUtils.wrapContext(this) : PlayerService.this;
        final VideoPlayer vd = getPlayer();
        BrowseActivity.playerStarted = true;
        // Reset before loading, so the new source starts with prepared false and duration -1
        // instead of the previous track's values.
        vd.pendingSeek = seek;
        vd.prepared = false;
        vd.duration = -1L;
        vd.resumed = true;
        if (input != null)
        {
            try
            {
                // short pause before the player is set up
                Thread.sleep(50);
            }
            catch (Throwable e)
            {
            }
            // State 1 is set before loading. Any failure below sets state and targetState to -1
            // and reports the message through callbacks.onError.
            vd.state = 1;
            try
            {
                Object data = input;
                // The descriptor is unwrapped for the player, but on failure it is the
                // ParcelFileDescriptor wrapper that gets closed.
                if (data instanceof ParcelFileDescriptor)
                    data = ((ParcelFileDescriptor) data).getFileDescriptor();
                // With the codec add-on, playback goes through a reflective call to play(Object,
                // Uri, boolean, int). Its errors go to the failure handling below.
                if (vd.codecPlayer != null)
                {
                    try
                    {
                        vd.codecPlayer.invokeHiddenMethod("play", new Class<?>[] { Object.class, Uri.class, boolean.class, int.class },
                            new Object[] { data, null, streaming, 0 });
                    }
                    catch (Throwable e2)
                    {
                        throw e2;
                    }
                }
                else
                {
                    // Texture mode resets the player it has and keeps its surface; otherwise, or
                    // when a stop dropped the player, the player and its surface are released and
                    // a new player is built. In texture mode the new player takes a surface on
                    // the view's texture, as setVideoView gives the first one.
                    if (PlayerActivity.textureMode && vd.mediaPlayer != null)
                        vd.release(false);
                    else
                    {
                        vd.release(true);
                        vd.createPlayer();
                        if (PlayerActivity.textureMode)
                            vd.attachSurface(vd.mediaPlayer, vd.videoView, false);
                    }
                    MediaPlayer mp = vd.mediaPlayer;
                    if (mp != null)
                    {
                        // FileDescriptor and String sources go straight to the player; for any
                        // other object its text form decides. Text that passes isContentUri or
                        // isUri is loaded as a Uri with the context, and any other text is used as
                        // a path.
                        if (data instanceof FileDescriptor)
                        {
                            mp.setDataSource((FileDescriptor) data);
                        }
                        else if (data instanceof String)
                        {
                            mp.setDataSource((String) data);
                        }
                        else
                        {
                            String url = data.toString();
                            if (StringUtils2.isContentUri(url) || StringUtils2.isUri(url))
                            {
                                mp.setDataSource(context, (Uri) data);
                            }
                            else
                            {
                                mp.setDataSource(data.toString());
                            }
                        }
                        // The surface is attached before prepare, which blocks until the source is
                        // ready or throws into the catch below.
                        vd.attachSurface(mp, vd.videoView, true);
                        mp.prepare();
                    }
                }
            }
            catch (Throwable e)
            {
                AppLog.info("PLAY", StringUtils2.getMessage(e));
                // The ParcelFileDescriptor is closed here only on the failure path.
                if (input instanceof ParcelFileDescriptor)
                    ByteUtils2.closeQuietly((ParcelFileDescriptor) input);
                vd.state = -1;
                vd.targetState = -1;
                vd.callbacks.onError(StringUtils2.getMessage(e));
            }
        }
        // Runs after success, after failure and for null input alike.
        PlaybackController ph = AppImpl.piHelper;
        updateNotification(ph != null ? ph.currentItem : null);
    }

    /**
     * Replaces the builder's actions with four buttons in this order: previous, pause/resume,
     * next, exit. Each button targets this service with an action string that getStartMode
     * dispatches on. They share request code 132470 yet stay separate PendingIntents, because
     * their intent actions differ. play true selects the pause drawable and title.
     */
    @SuppressWarnings(value = "deprecation")
    public final void buildNotification(boolean play)
    {
        BufferSource skipBackAction, togglePlayPauseAction, skipForwardAction, stopAction;
        {
            Intent intent = new Intent(AppContext.context, PlayerService.class);
            intent.setAction("action_thread_prev");
            intent.putExtra("thread_id", 132470);
            PendingIntent prevIntent = PendingIntent.getService(AppContext.context, 132470, intent,
                PendingIntentFlags.apply(PendingIntent.FLAG_UPDATE_CURRENT));
            skipBackAction = new BufferSource(DrawableIds.ntf_prev,
                ResHelper.getString(StringResourceIds.previous), prevIntent, (byte) 9);
        }
        {
            Intent intent = new Intent(AppContext.context, PlayerService.class);
            intent.setAction("action_thread_pause_resume");
            intent.putExtra("thread_id", 132470);
            PendingIntent playPauseIntent = PendingIntent.getService(AppContext.context, 132470, intent,
                PendingIntentFlags.apply(PendingIntent.FLAG_UPDATE_CURRENT));
            int playPauseRes = play ? DrawableIds.ntf_pause : DrawableIds.ntf_resume;
            int titleRes = play ? StringResourceIds.pause : StringResourceIds.resume;
            togglePlayPauseAction = new BufferSource(playPauseRes, ResHelper.getString(titleRes), playPauseIntent, (byte) 9);
        }
        {
            Intent intent = new Intent(AppContext.context, PlayerService.class);
            intent.setAction("action_thread_next");
            intent.putExtra("thread_id", 132470);
            PendingIntent nextIntent = PendingIntent.getService(AppContext.context, 132470, intent,
                PendingIntentFlags.apply(PendingIntent.FLAG_UPDATE_CURRENT));
            skipForwardAction = new BufferSource(DrawableIds.ntf_next, ResHelper.getString(StringResourceIds.next), nextIntent, (byte) 9);
        }

        {
            Intent intent = new Intent(AppContext.context, PlayerService.class);
            intent.setAction("action_thread_stop");
            intent.putExtra("thread_id", 132470);
            PendingIntent stopIntent = PendingIntent.getService(AppContext.context, 132470, intent,
                PendingIntentFlags.apply(PendingIntent.FLAG_UPDATE_CURRENT));
            stopAction = new BufferSource(DrawableIds.ntf_stop, ResHelper.getString(StringResourceIds.exit), stopIntent, (byte) 9);
        }

        NotificationHelper.setActions(notificationBuilder, new BufferSource[] {
                skipBackAction, togglePlayPauseAction, skipForwardAction, stopAction });

        // MediaStyle is applied only when media sessions are supported and a controller exists.
        if (FeatureFlags.hasMediaSession() && AppImpl.piHelper != null)
        {
            Notification.MediaStyle style = new Notification.MediaStyle();
            if (FeatureFlags.hasAudioFocusRequest())
            {
                PlaybackController ph = AppImpl.piHelper;
                // With no session the token is null.
                MediaSession.Token sessionToken = FeatureFlags.hasMediaSession() && ph.mediaSession != null
                    ? ph.mediaSession.getSessionToken()
                    : null;
                style.setMediaSession(sessionToken);
            }
            else
            {
                // The indices refer to the action array above: 1, 2 and 3 are pause/resume, next
                // and exit, so previous stays out of the compact view.
                style.setShowActionsInCompactView(1, 2, 3);
            }
            ((Notification.Builder) notificationBuilder).setStyle(style);
        }
        // Only on this path is a new notification stored; otherwise the notification field keeps
        // its current object.
        if (FeatureFlags.hasBigContentView())
            notification = ((Notification.Builder) notificationBuilder).build();
    }

    /**
     * Binds the same four buttons as buildNotification into a RemoteViews layout. The pause/resume
     * bitmap reflects the player's state at bind time. Any error is logged under SNV and leaves
     * the remaining views unbound.
     */
    public final void bindRemoteViews(RemoteViews remoteViews)
    {
        try
        {
            remoteViews.setImageViewBitmap(
                ResourceIds2.notification_pause_resume,
                Construct.get(getPlayer().isPlaying() ? DrawableIds.ntf_pause : DrawableIds.ntf_resume, null, false));
            Intent intent = new Intent(AppContext.context, PlayerService.class);
            intent.setAction("action_thread_pause_resume");
            intent.putExtra("thread_id", 132470);
            remoteViews.setOnClickPendingIntent(ResourceIds2.notification_pause_resume, PendingIntent.getService(AppContext.context, 132470, intent,
                PendingIntentFlags.apply(PendingIntent.FLAG_UPDATE_CURRENT)));
            remoteViews.setImageViewBitmap(ResourceIds2.notification_prev, Construct.get(DrawableIds.ntf_prev, null, false));

            intent = new Intent(AppContext.context, PlayerService.class);
            intent.setAction("action_thread_prev");
            intent.putExtra("thread_id", 132470);
            remoteViews.setOnClickPendingIntent(ResourceIds2.notification_prev, PendingIntent.getService(AppContext.context, 132470, intent,
                PendingIntentFlags.apply(PendingIntent.FLAG_UPDATE_CURRENT)));
            remoteViews.setImageViewBitmap(ResourceIds2.notification_next, Construct.get(DrawableIds.ntf_next, null, false));

            intent = new Intent(AppContext.context, PlayerService.class);
            intent.setAction("action_thread_next");
            intent.putExtra("thread_id", 132470);
            remoteViews.setOnClickPendingIntent(ResourceIds2.notification_next, PendingIntent.getService(AppContext.context, 132470, intent,
                PendingIntentFlags.apply(PendingIntent.FLAG_UPDATE_CURRENT)));
            remoteViews.setImageViewBitmap(ResourceIds2.notification_stop, Construct.get(DrawableIds.ntf_stop, null, false));

            intent = new Intent(AppContext.context, PlayerService.class);
            intent.setAction("action_thread_stop");
            intent.putExtra("thread_id", 132470);
            remoteViews.setOnClickPendingIntent(ResourceIds2.notification_stop, PendingIntent.getService(AppContext.context, 132470, intent,
                PendingIntentFlags.apply(PendingIntent.FLAG_UPDATE_CURRENT)));
        }
        catch (Throwable e)
        {
            AppLog.error("MiXService", "SNV", StringUtils2.getMessage(e));
        }
    }

    /**
     * Returns true when a controller exists, after stopping through its connection and
     * broadcasting finishplayer. Returns false after stopping this instance directly.
     */
    public final boolean stopPlayer()
    {
        PlaybackController ph = AppImpl.piHelper;
        if (ph != null)
        {
            MiXServiceConnection conn = ph.connection;
            // The bound service can be a different instance from this one, so its own notification
            // field is cleared after the cancel.
            if (conn.isBound())
            {
                final PlayerService ps = (PlayerService) conn.service;
                try
                {
                    NotificationHelper.getManager().cancel(132470);
                }
                catch (Throwable e)
                {
                }
                ps.notification = null;
            }
            stopWithConnection(PlayerService.class, conn);
            final Intent intent = new Intent("finishplayer");
            // setPackage limits delivery of finishplayer to receivers in this app's package.
            intent.setPackage(AppContext.packageName());
            sendBroadcast(intent);
            return true;
        }
        else
        {
            try
            {
                NotificationHelper.getManager().cancel(132470);
            }
            catch (Throwable e)
            {
            }
            notification = null;
            stopInstance(PlayerService.class, this);
        }
        return false;
    }

    /**
     * Builds the notification only when none exists, then posts it as a foreground notification
     * and fills it in. info supplies only the title at build time; later content comes from the
     * controller in refreshNotification.
     */
    public final void updateNotification(AppInfo info)
    {
        PendingIntent activityIntent;
        try
        {
            activityIntent = getActivityIntent();
            if (notification == null)
            {
                // Without an item the app label is used. The same text is passed as both of the
                // first two strings.
                String mp3String = info != null ? info.title : ResHelper.getString(StringResourceIds.app_label);
                notificationBuilder = NotificationHelper.createBuilder(this,
                    UiResourceIds.notification_player,
                    mp3String,
                    mp3String,
                    null, null, false,
                    true, false, activityIntent,
                    LayoutIds.notification_player,
                    true, false, "CH_PLAYER");
                // Three layouts are tried in the same order updatePauseIcon checks them: builder
                // actions, then a custom expanded RemoteViews on big-content-view platforms, then
                // the collapsed contentView.
                if (NotificationHelper.supportsActions(notificationBuilder))
                {
                    buildNotification(getPlayer().isPlaying());
                }
                else if (FeatureFlags.hasBigContentView())
                {
                    Notification.Builder notificationBuilder1 = (Notification.Builder) notificationBuilder;
                    RemoteViews remoteViews = new RemoteViews(AppContext.packageName(), LayoutIds.notification_player_expanded);
                    bindRemoteViews(remoteViews);
                    if (FeatureFlags.hasCustomBigContentView())
                    {
                        NotificationBuilders.setCustomBigContentView(notificationBuilder1, remoteViews);
                        notification = notificationBuilder1.build();
                    }
                    else
                    {
                        notification = notificationBuilder1.build();
                        // Without custom big-content support, the expanded views are attached
                        // directly to the built notification.
                        notification.bigContentView = remoteViews;
                    }
                }
                else
                {
                    // On this path the builder object is used as the Notification itself. Without
                    // content-view buttons, the four buttons are hidden rather than bound.
                    if (FeatureFlags.hasContentViewButtons())
                    {
                        notification = (Notification) notificationBuilder;
                        bindRemoteViews(notification.contentView);
                    }
                    else
                    {
                        notification = (Notification) notificationBuilder;
                        notification.contentView.setViewVisibility(ResourceIds2.notification_stop, View.GONE);
                        notification.contentView.setViewVisibility(ResourceIds2.notification_pause_resume, View.GONE);
                        notification.contentView.setViewVisibility(ResourceIds2.notification_prev, View.GONE);
                        notification.contentView.setViewVisibility(ResourceIds2.notification_next, View.GONE);
                    }
                }
            }
        }
        catch (Throwable e)
        {
            // A failure while building skips posting entirely.
            AppLog.error("MiXService", "CN", StringUtils2.getMessage(e));
            return;
        }
        try
        {
            // The foreground type argument is 2 where the platform supports service types and 0
            // otherwise; refreshNotification then fills in the item and reposts.
            NotificationHelper.showForeground(this, 132470, notificationBuilder, FeatureFlags.hasForegroundServiceType() ? 2 : 0);
            refreshNotification(activityIntent, true);
        }
        catch (Throwable e)
        {
            AppLog.error("MiXService", "CN", StringUtils2.getMessage(e));
        }
    }

    /**
     * Does nothing without a current item. On builder platforms it rebuilds the notification from
     * the builder; otherwise it writes into the existing RemoteViews. Whenever an item exists it
     * sets pendingIntent as the content intent, and it posts under id 132470 only when update is
     * true.
     */
    public final void refreshNotification(PendingIntent pendingIntent, boolean update)
    {
        try
        {
            final PlaybackController ph = AppImpl.piHelper;
            final AppInfo mediaInfo = ph != null ? ph.currentItem : null;
            if (mediaInfo != null)
            {
                if (notificationBuilder != null && FeatureFlags.hasBigContentView())
                {
                    Notification.Builder b = (Notification.Builder) notificationBuilder;
                    // The span covers everything after the title. Example: title Song and details
                    // 3:20 give Song  3:20, and the span runs from 4 to 10, over the two spaces
                    // and the details.
                    String combinedString = mediaInfo.title + "  " + mediaInfo.details;
                    int redLength = mediaInfo.title.length();
                    b.setTicker(combinedString);
                    SpannableStringBuilder coloredBuilder = new SpannableStringBuilder(combinedString);
                    coloredBuilder.setSpan(new TextAppearanceSpan(AppContext.context, FeatureFlags.hasMediaSession()
                        ? android.R.style.TextAppearance_Material_Notification_Info
                        : android.R.style.TextAppearance_StatusBar_EventContent), redLength, combinedString.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (FeatureFlags.hasBigContentView())
                        b.setContentTitle(coloredBuilder);
                    // This build is replaced when the media-session branch below builds again, but
                    // the title set here stays on the builder for it.
                    notification = b.build();
                }
                if (FeatureFlags.hasMediaSession())
                {
                    Notification.Builder b = (Notification.Builder) notificationBuilder;
                    if (FeatureFlags.hasBigContentView())
                        b.setSubText("");
                    // Here the span covers the artist. Example: artist Ann and album Live give Ann
                    // Live, with the span from 0 to 3.
                    String combinedString = mediaInfo.artist + "  " + mediaInfo.album;
                    int redLength = mediaInfo.artist.length();
                    SpannableStringBuilder coloredBuilder = new SpannableStringBuilder(combinedString);
                    coloredBuilder.setSpan(new TextAppearanceSpan(AppContext.context, android.R.style.TextAppearance_Material_Notification_Info), 0, redLength,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    NotificationHelper.setContentText(notificationBuilder, coloredBuilder);
                    // The controller's artwork becomes the large icon before the final build.
                    b.setLargeIcon(ph.artwork);
                    notification = b.build();
                }
                else if (FeatureFlags.hasBigContentView())
                {
                    // Without a session, the expanded or the collapsed RemoteViews receive the
                    // artwork, the title and a two-line description of artist, album and details.
                    notification.bigContentView.setImageViewBitmap(ResourceIds2.notification_icon, ph.artwork);
                    notification.bigContentView.setTextViewText(ResourceIds2.notification_title, mediaInfo.title);
                    notification.bigContentView.setTextViewText(ResourceIds2.notification_descr,
                        mediaInfo.artist + "  " + mediaInfo.album + "\n" + mediaInfo.details);
                }
                else
                {
                    notification.contentView.setImageViewBitmap(ResourceIds2.notification_icon, ph.artwork);
                    notification.contentView.setTextViewText(ResourceIds2.notification_title, mediaInfo.title);
                    notification.contentView.setTextViewText(ResourceIds2.notification_descr,
                        mediaInfo.artist + "  " + mediaInfo.album + "\n" + mediaInfo.details);
                }
                // Applied after all branches, so it lands on whichever Notification object the
                // branch left in the field.
                notification.contentIntent = pendingIntent;
                if (update)
                    NotificationHelper.update(132470, notification);
            }
        }
        catch (Throwable e)
        {
            AppLog.error("MiXService", "updateNtf", StringUtils2.getMessage(e));
        }
    }
}
