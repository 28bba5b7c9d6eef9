/*
 * Builds a play queue from an incoming intent, a folder listing or a parsed playlist, and drives
 * playback of its current item through a bound player service. Playlists are parsed into segment
 * URLs and durations; HLS playlists are served to the player through a local proxy session instead
 * of being queued item by item. Before play can start, setCurrentIndex must pick an item from the
 * queue. Each control method acts only while the service connection is up, and mirrors its state
 * into the media session when one exists. Audio-focus and phone-state broadcasts pause and restart
 * playback through handleAudioEvent.
 */
package libs;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadata;
import android.media.MediaPlayer;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BaseActivity;
import com.fenbemex.activities.PlayerActivity;
import com.fenbemex.providers.FileProvider;
import com.fenbemex.services.PlayerService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class PlaybackController {
   /**
    * Segment or entry URLs collected by parsePlaylist, in playlist order; the HLS proxy session in
    * play is built from this list.
    */
   public final ArrayList playlistUrls = new ArrayList();
   /**
    * One duration per entry in playlistUrls, at the same index, as read from the entry's
    * TARGET-DURATION value or carried over from the entry before it.
    */
   public final ArrayList segmentDurations = new ArrayList();
   /**
    * The play queue of FileInfo entries, which setCurrentIndex reads by index. Writers lock on
    * this list while they change it.
    */
   public final ArrayList queue = new ArrayList();
   public int queueIndex = -1;
   public AppInfo currentItem;
   public ConnectionInfo currentStream;
   public boolean isHlsPlaylist;
   /**
    * -1 means no pending seek position.
    */
   public long seekPositionMs = -1L;
   /**
    * Sum of segment durations times 1000. play copies it into the current item's durationMs when
    * it is positive.
    */
   public double totalDuration;
   public boolean initialized = true;
   /**
    * Proxy server used by the last HLS play. reset and a failed play stop it.
    */
   public LocalServer proxyServer;
   public final PlayerHolder holder;
   public boolean stopped;
   public final PlayerMediaListener mediaListener;
   public FileInfo pendingMedia;
   public Charset defaultCharset;
   public SharedPreferences preferences;
   public String savedIndexKey;
   public Bitmap artwork;
   public String artworkUri;
   public final MiXServiceConnection serviceConnection;
   public final PlayerMediaCallback mediaCallback;
   public JxlDecoder decoder;
   public final PlayerMediaListener stateListener;
   /**
    * Set to whether the player was playing when the phone started ringing or went off-hook. It is
    * checked when the call state returns to idle.
    */
   public boolean pausedByCall;
   public int startIndex;
   public int listCount;
   public int stringCount;
   public int mapCount;
   public int retries;
   public boolean pausedBySystem;
   public ResolvedActivity viewHolder;
   public boolean finished;
   public int subtitleTrack;
   public int audioTrack;
   public boolean useContentUri;
   public boolean looping;
   public boolean shuffleEnabled;
   public boolean resumeEnabled;
   public boolean ready;
   public MediaSession mediaSession;
   public float speed;
   /** Player settings, loaded by PlayerActivity.loadSettings and saved by saveSettings. */
   public int orientation;
   public int subtitleSize;
   public int subtitleColor;
   public boolean autoHideCtrls;
   public boolean showLyrics;
   /** 0 plays the queue once, 1 repeats the item, 2 repeats the queue. */
   public int loopMode;
   public boolean fitScreen;
   /** Set while the app plays as a renderer for another device. */
   public boolean renderer;
   /** Set while the player screen is paused. */
   public boolean paused;
   /** Set when playback was stopped on purpose, so it does not move on to the next item. */
   public boolean stopPending;
   /** The size of the current video, from the player's size reports. */
   public int videoWidth;
   public int videoHeight;
   /** The id of the item that failed last. */
   public long lastItemId;
   /** The same queue, service connection and session callback, under the names other classes use. */
   public final ArrayList items = queue;
   public final MiXServiceConnection connection;
   public final PlayerMediaCallback sessionCallback;
   /** What a cast started from the player does when the device reports its state. */
   public final CastControl castContext = new PlayerCastControl(this);

   public PlaybackController() {
      this.startIndex = -1;
      this.holder = new PlayerHolder(this);
      this.mediaListener = new PlayerMediaListener(this);
      this.artworkUri = null;
      this.serviceConnection = new MiXServiceConnection();
      // The session callback only exists where media sessions are supported, so sessionCallback is
      // null on other platforms.
      this.mediaCallback = FeatureFlags.supportsMediaSession() ? new PlayerMediaCallback(this) : null;
      // stateListener, not mediaListener, is the listener that setVideoView gives to the player
      // engine.
      this.stateListener = new PlayerMediaListener(this);
      this.connection = this.serviceConnection;
      this.sessionCallback = this.mediaCallback;
   }

   // Derives the stream's MIME type from its codec list.
   public static ConnectionInfo createStreamInfo(MultiValueMap attributes, String uri) {
      ConnectionInfo info = new ConnectionInfo();
      info.host = uri;
      info.user = attributes.getValue("STREAM_CODECS");
      AppContext.setInt(-1, attributes.getValue("STREAM_BANDWIDTH"));
      attributes.getValue("STREAM_FRAME_RATE");
      info.path = attributes.getValue("STREAM_RESOLUTION");
      String mime = null;
      String type;
      if (info.user != null) {
         if (info.user.contains("avc")) {
            mime = "video/avc";
         } else if (!info.user.contains("hvc") && !info.user.contains("hev") && !info.user.contains("av01") && !info.user.contains("vp9") && !info.user.contains("vp09")) {
            if (info.user.contains("mp4a")) {
               mime = "audio/mp4a-latm";
            } else if (info.user.contains("ac-3")) {
               mime = "audio/ac3";
            } else if (info.user.contains("ec-3")) {
               mime = "audio/eac3";
            } else if (info.user.contains("opus")) {
               mime = "audio/opus";
            } else if (info.user.contains("flac")) {
               mime = "audio/flac";
            }
         } else {
            mime = "video/mp4";
         }
      }

      if (StringUtils.isEmpty(mime)) {
         type = "video/mp4";
      } else {
         type = mime;
      }

      info.extra = type;
      boolean isVideo;
      // Only a MIME type outside video/ makes the stream audio. Because the fallback above is
      // always video/mp4, a null type cannot reach this point.
      if (type != null && !type.startsWith("video/")) {
         isVideo = false;
      } else {
         isVideo = true;
      }

      info.secure = isVideo;
      return info;
   }

   /**
    * Rebuilds the artwork for the current item and publishes title, artist, album, artwork URI and
    * duration to the media session. currentItem must be set, because its file is read without a
    * null check.
    */
   public final void updateMetadata() {
      AppInfo item = this.currentItem;
      this.artwork = null;
      this.artworkUri = null;
      int size;
      // The artwork is square: 16 padding units wide on large screens and 10 elsewhere.
      if (FeatureFlags.isLargeScreen()) {
         size = ScreenUtil.padding10 * 16;
      } else {
         size = ScreenUtil.padding10 * 10;
      }

      BitmapHolder bitmapHolder = null;
      long category = item.file.blockSize;
      // Category 65536 marks video, so the artwork comes from a video thumbnail; failures leave no
      // artwork. Category 32768 marks audio, so the file's icon is loaded instead.
      if (category == 65536L) {
         try {
            bitmapHolder = ImageUtils.centerCropNode(ImageUtils.loadThumbnail(item.file, size, size, false, false));
         } catch (Throwable e) {
         }
      } else if (category == 32768L) {
         bitmapHolder = ImageUtils.centerCropNode(ImageUtils.loadIcon(item.file, size, size, true));
      }

      if (bitmapHolder != null) {
         this.artwork = bitmapHolder.bitmap;
      }

      // With no thumbnail, the generic icon for the file extension is used, but only when it is a
      // bitmap drawable.
      if (this.artwork == null) {
         Drawable drawable = AppImpl.iconLoader.getTypeIcon(item.file.ext, true);
         if (drawable instanceof BitmapDrawable) {
            this.artwork = ((BitmapDrawable)drawable).getBitmap();
         }
      }

      // The session takes artwork by URI, so the bitmap is written as a PNG into the cache under a
      // time-based name and exposed through the app's FileProvider. Any failure leaves artworkUri
      // null.
      if (FeatureFlags.supportsMediaSession() && this.artwork != null && !this.artwork.isRecycled()) {
         try {
            File file = new File(ShareUtils.getCacheDir(), StringUtils.sanitizePath("" + System.currentTimeMillis()));
            SdStorage.ensureDir(file.getParent());
            FileOutputStream out = new FileOutputStream(file);
            this.artwork.compress(Bitmap.CompressFormat.PNG, 100, out);
            ByteUtils2.closeStream(out);
            this.artworkUri = FileProvider.buildUri(SdStorage.toFileEntry(file)).toString();
         } catch (Throwable e) {
         }
      }

      if (this.hasMediaSession()) {
         this.mediaSession.setMetadata((new MediaMetadata.Builder()).putString("android.media.metadata.TITLE", this.currentItem.title).putString("android.media.metadata.ARTIST", this.currentItem.artist).putString("android.media.metadata.ALBUM", this.currentItem.album).putString("android.media.metadata.ALBUM_ART_URI", this.artworkUri).putLong("android.media.metadata.DURATION", this.currentItem.durationMs).build());
      }

   }

   /** Same as {@link #handleAudioEvent}. */
   public final void onReceive(Intent intent, String action) { handleAudioEvent(intent, action); }

   /**
    * Reacts to audio and phone broadcasts. "Becoming noisy" pauses playback. A headset being
    * plugged in only logs. For other broadcasts, an Integer "state" extra of 0 pauses playback,
    * and 1 restarts a stopped player through next. A string "state" follows the phone call state.
    * All errors are swallowed.
    */
   public final void handleAudioEvent(Intent intent, String action) {
      try {
         if ("android.media.AUDIO_BECOMING_NOISY".equalsIgnoreCase(action)) {
            AppLog.infoTagged("Player", "Becoming noisy!");
            if (this.isPlaying()) {
               this.pause(true);
               return;
            }
         } else if ("android.intent.action.HEADSET_PLUG".equalsIgnoreCase(action)) {
            if (intent.getIntExtra("state", 0) != 0) {
               AppLog.infoTagged("Player", "Headset Inserted.");
               this.isPlaying();
               return;
            }
         } else {
            BaseBundle extras = intent.getExtras();
            if (extras != null) {
               Object state = extras.get("state");
               if (state != null) {
                  if (state instanceof Integer) {
                     if (((Integer)state).intValue() == 0) {
                        if (this.isPlaying()) {
                           this.pause(true);
                           return;
                        }
                     } else if (((Integer)state).intValue() == 1 && !this.isPlaying()) {
                        this.next();
                        return;
                     }
                  } else if (!TelephonyManager.EXTRA_STATE_RINGING.equals(state) && !TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                     if (TelephonyManager.EXTRA_STATE_IDLE.equals(state) && this.pausedByCall && !this.isPlaying()) {
                        this.next();
                        return;
                     }
                  } else if (this.pausedByCall = this.isPlaying()) {
                     this.pause(true);
                  }
               }
            }
         }
      } catch (Throwable e) {
      }

   }

   /**
    * Clears the queue and all playlist and stream state under the queue lock, so a loader thread
    * cannot add to a half-cleared queue. The HLS proxy is stopped as well.
    */
   public final void reset() {
      synchronized(this.queue) {
         this.queue.clear();
         this.currentItem = null;
         this.pendingMedia = null;
         this.savedIndexKey = null;
         this.playlistUrls.clear();
         this.segmentDurations.clear();
         this.totalDuration = 0.0D;
         this.currentStream = null;
         this.isHlsPlaylist = false;
         LocalServer server = this.proxyServer;
         if (server != null) {
            server.stopServer();
         }

      }
   }

   /**
    * Asks the codec plugin for its audio tracks by method name. Returns an empty ordered map when
    * the service is not connected, no plugin exists, or the call fails.
    */
   public final Map getAudioTracks() {
      MiXServiceConnection connection = this.serviceConnection;
      Map tracks = null;
      if (connection.isConnected()) {
         PlayerService service = (PlayerService)connection.service;
         ArchiveLoader plugin;
         try {
            plugin = service.getPlayer().codecPlayer;
         } catch (Throwable e) {
            plugin = null;
            tracks = new HashMap<>();
         }

         if (plugin != null) {
            try {
               tracks = (Map)plugin.invoke("getAudioTracks", null, null);
            } catch (Throwable e) {
            }
         }
      }

      return tracks == null ? new LinkedHashMap<>() : tracks;
   }

   public final long getPosition() {
      return !this.serviceConnection.isConnected() ? 0L : ((PlayerService)this.serviceConnection.service).getPlayer().getCurrentPosition();
   }

   /**
    * Prefers the engine's duration and falls back to the item's known duration. For example, an
    * engine value of 0 with durationMs 5000 returns 5000. When both are at most 0, the engine
    * value is returned, or 0 when the service is disconnected.
    */
   public final long getDuration() {
      long duration = !this.serviceConnection.isConnected() ? 0L : ((PlayerService)this.serviceConnection.service).getPlayer().duration;
      return duration > 0L ? duration : (this.currentItem != null && this.currentItem.durationMs > 0L ? this.currentItem.durationMs : duration);
   }

   /**
    * Preferences are created on first use and cached. They are shared under the player activity's
    * class name.
    */
   public final SharedPreferences getPreferences() {
      if (this.preferences == null) {
         this.preferences = AppContext.context.getSharedPreferences(PlayerActivity.class.getName(), 0);
      }

      return this.preferences;
   }

   /**
    * Returns the stored resume position for the current file, keyed "pos-" plus the file id, or 0
    * when resume is off, there is no item, no value is stored, or reading fails.
    */
   public final long getSavedPosition() {
      if (this.resumeEnabled && this.currentItem != null) {
         try {
            String key = "pos-" + this.currentItem.file.id;
            SharedPreferences preferences = this.getPreferences();
            return preferences != null && preferences.contains(key) ? preferences.getLong(key, 0L) : 0L;
         } catch (Throwable e) {
            AppLog.errorTagged("Player", StringUtils.stackTraceText(e));
         }
      }

      return 0L;
   }

   /**
    * Records the view holder and passes its video view, or null to detach, to the service's engine
    * along with the state listener. With a codec plugin, the engine surface is only handed over in
    * texture mode or when the current item is video. Without a plugin, the view is attached to the
    * MediaPlayer directly.
    */
   public final void setVideoView(ResolvedActivity resolved) {
      this.viewHolder = resolved;
      if (this.serviceConnection.isConnected()) {
         PlayerService service = (PlayerService)this.serviceConnection.service;
         View view;
         if (resolved == null) {
            view = null;
         } else {
            view = ((PlayerActivity)resolved.activity).videoView;
         }

         VideoPlayer engine = service.getPlayer();
         engine.mediaListener = this.stateListener;
         engine.videoView = view;
         ArchiveLoader plugin = engine.codecPlayer;
         if (plugin != null) {
            Object target;
            try {
               PlaybackController controller = AppImpl.piHelper;
               boolean isVideo = controller != null && controller.currentItem.file.blockSize == 65536L;
               if (!PlayerActivity.textureMode && !isVideo) {
                  return;
               }

               target = engine.surface;
            } catch (Throwable e) {
               AppLog.errorTagged("setVideoView", StringUtils.stackTraceOf(e));
               return;
            }

            try {
               plugin.invoke("setVideoView", new Class[]{View.class, Object.class}, new Object[]{view, target});
            } catch (Throwable e) {
            }
         } else {
            MediaPlayer player = engine.mediaPlayer;
            if (player != null) {
               engine.attachSurface(player, view, false);
            }
         }
      }

   }

   public final boolean isPlaying() {
      return this.serviceConnection.isConnected() && ((PlayerService)this.serviceConnection.service).getPlayer().isPlaying();
   }

   public final boolean hasMediaSession() {
      return FeatureFlags.supportsMediaSession() && this.mediaSession != null;
   }

   /**
    * Fills the queue from an intent and selects the starting item. Returns false when the queue
    * ends up empty, playlist parsing yields nothing, or the thread is interrupted or cancelled.
    * Several URIs are queued as-is; a single URI is expanded into a playlist or into its folder's
    * media.
    */
   public final boolean loadFromIntent(Intent intent, Thread thread, Activity activity) {
      this.reset();
      android.net.Uri uri = ViewUtils.extractUri(intent);
      ArrayList uris = BaseActivity.getIntentUris(intent);
      if (uris != null && uris.size() > 0) {
         if (uris.size() != 1) {
            int size = uris.size();

            for(int i = 0; i < size; ++i) {
               String link = (String)uris.get(i);
               if (thread.isInterrupted()) {
                  return false;
               }

               String path = ShareUtils.uriToPath(UrlParams.parse(link));
               FileInfo file = FileInfo.create(path, "", ConnectionManager.resolve(path, null, true, true), false);
               // Only audio (32768) and video (65536) entries are queued. Inside this loop the
               // list always holds more than one URI, so any other category is skipped.
               if (file.blockSize != 32768L && file.blockSize != 65536L && uris.size() != 1) {
                  continue;
               }

               synchronized(this.queue) {
                  this.queue.add(file);
               }
            }

            if (thread.isInterrupted()) {
               return false;
            } else if (this.queue.size() == 0) {
               return false;
            } else {
               this.setCurrentIndex(0);
               return true;
            }
         }

         // A single URI in the list takes the place of the intent's own URI.
         uri = UrlParams.parse((String)uris.get(0));
      }

      if (uri != null) {
         FileInfo item = BaseActivity.buildItemFromIntent(intent, uri, false);
         if (!StringUtils.isEmpty(intent.getType())) {
            item.mimeTypeCache = intent.getType();
         }

         String authority = uri.getAuthority();
         String scheme = uri.getScheme();
         // The intent's MIME type decides between video and audio. Everything that is not video is
         // treated as audio.
         if (MediaHelper.getCategoryForMime(item.mimeTypeCache) == 65536L) {
            item.blockSize = 65536L;
         } else {
            item.blockSize = 32768L;
         }

         String fileName = item.fileName;
         String basePath = item.getBasePath();
         int index;
         if (MimeTypeRegistry.isPlaylist(StringUtils.getExtension(fileName))) {
            // The playlist's last-played index is stored under "index-" plus the item id. It is
            // read back below.
            this.savedIndexKey = "index-" + item.id;
            AppLog.infoTagged("Player", "Parsing playlist…");
            InputStream stream = null;

            try {
               (this.pendingMedia = FileInfo.create(item.path, "", item.getFileNode(), false)).setFlags(item.flags);
               stream = this.pendingMedia.openStream(0L);
               // The stream is wrapped when needed so that it supports mark. Up to 8192 head bytes
               // are read for charset detection, then the stream is rewound (the mark allows
               // 262144 bytes) and a UTF-8 byte-order mark is skipped before parsing.
               if (!stream.markSupported()) {
                  stream = new UncheckedBufferedInputStream(stream, 16384);
               }

               stream.mark(262144);
               byte[] head = new byte[8192];
               IoUtils.readChunk(stream, head);
               Charset charset = CharsetHolder.detect(head, CharsetHolder.fallback);
               stream.reset();
               stream = new BomDetectingInputStream(stream, false, ByteOrderMark.UTF_8);
               this.playlistUrls.clear();
               this.segmentDurations.clear();
               this.parsePlaylist(stream, "", item.uri.toString(), basePath, charset, activity, thread);
               // An HLS playlist is queued as one item, marked video or audio from the chosen
               // stream's codecs. play then serves it through the proxy.
               if (this.isHlsPlaylist) {
                  item.blockSize = !this.currentStream.secure ? 32768L : 65536L;
                  this.queue.add(item);
                  index = 0;
               } else {
                  ArrayList urls = this.playlistUrls;
                  int size = urls.size();

                  for(int i = 0; i < size; ++i) {
                     String url = (String)urls.get(i);
                     synchronized(this.queue) {
                        FileInfo entry = FileInfo.create(url, "", ConnectionManager.get(url), false);
                        // Playlist entries with no audio or video category are forced to video so
                        // that they stay in the queue.
                        if (entry.blockSize != 32768L && entry.blockSize != 65536L) {
                           entry.blockSize = 65536L;
                        }

                        this.queue.add(entry);
                     }
                  }

                  SharedPreferences preferences = this.getPreferences();
                  if (preferences != null && preferences.contains(this.savedIndexKey)) {
                     index = preferences.getInt(this.savedIndexKey, 0);
                  } else {
                     index = 0;
                  }

                  // A stored index outside the queue, for example 7 for a 3-item queue, falls back
                  // to 0.
                  if (index < 0 || index >= this.queue.size()) {
                     index = 0;
                  }
               }
            } catch (Throwable e) {
               AppLog.errorFormat("Player", "Couldn't parse playlist!", StringUtils.stackTraceOf(e));
               Toaster.show(activity, StringResourceIds.failed, 0, false);
               index = -1;
            } finally {
               ByteUtils2.closeStream(stream);
            }

            if (this.queue.size() == 0) {
               Toaster.cancel();
               Toaster.show(activity, StringResourceIds.no_item, 0, false);
               return false;
            }
         } else {
            List items;
            // The folder listing is only used when the intent comes from this app, asks for the
            // current folder, and is not a content URI from another provider.
            if (intent.getBooleanExtra("current_folder_count", false) && AppContext.getPackageName().equals(intent.getStringExtra("package_name")) && (!"content".equalsIgnoreCase(scheme) || FileProvider.AUTHORITY.equals(authority))) {
               items = BaseActivity.queryItems(intent.getIntExtra("current_folder_idx", 0), 98304L, item);
            } else {
               items = null;
            }

            if (items != null) {
               if (items.size() != 1) {
                  boolean showHidden = AppImpl.appState.showHidden(basePath);
                  boolean found = false;
                  int added = 0;
                  index = -1;

                  // Builds the queue from visible audio and video entries. The entry matching the
                  // intent's item is cloned with the intent's category and MIME type. Its position
                  // among the entries added so far becomes the start index.
                  for(FileInfo entry : (List<FileInfo>)items) {
                     if (thread.isInterrupted()) {
                        return false;
                     }

                     if (!entry.hidden && (showHidden || !entry.isHiddenOrDot())) {
                        if (!found && entry.id == item.id) {
                           entry = entry.clone();
                           entry.blockSize = item.blockSize;
                           entry.mimeTypeCache = item.getMimeTypeByExtension();
                           index = added;
                           found = true;
                        }

                        if (entry.blockSize != 65536L && entry.blockSize != 32768L) {
                           continue;
                        }

                        synchronized(this.queue) {
                           this.queue.add(entry);
                           ++added;
                        }
                     }
                  }
               } else {
                  // A one-entry listing only copies flags, plus a positive duration and position,
                  // onto the intent's item.
                  FileInfo single = (FileInfo)items.get(0);
                  item.setFlags(single.flags);
                  long duration = single.duration;
                  if (duration > 0L) {
                     item.setDuration(duration);
                  }

                  long position = single.position;
                  if (position > 0L) {
                     item.position = position;
                  }

                  index = -1;
               }
            } else {
               index = -1;
            }

            if (CancelChecks.isCancelled(thread)) {
               return false;
            }

            // With no index found, the item is searched in the queue. If it is absent or the queue
            // is empty, it is put at the front and played from index 0.
            if (index == -1) {
               index = this.queue.indexOf(item);
            }

            if (this.queue.size() == 0 || index < 0) {
               synchronized(this.queue) {
                  this.queue.add(0, item);
                  index = 0;
               }
            }
         }

         if (!CancelChecks.isCancelled(thread)) {
            this.setCurrentIndex(index);
            return true;
         }
      }

      return false;
   }

   /**
    * Pauses through the codec plugin, or else through the MediaPlayer, but only when the service
    * is connected and the duration is positive. The engine's target state and flags are reset even
    * when no player is active. notify decides whether the engine's listener hears about the pause.
    */
   public final void pause(boolean notify) {
      if (this.serviceConnection.isConnected() && this.getDuration() > 0L) {
         VideoPlayer engine = ((PlayerService)this.serviceConnection.service).getPlayer();
         if (engine.hasActivePlayer()) {
            ArchiveLoader plugin = engine.codecPlayer;
            if (plugin != null) {
               boolean playing = false;
               try {
                  playing = (Boolean)plugin.invoke("isPlaying", null, null);
               } catch (Throwable e) {
               }

               if (playing) {
                  try {
                     engine.codecPlayer.invoke("pause", null, null);
                  } catch (Throwable e) {
                  }

                  engine.state = 4;
               }
            } else {
               try {
                  MediaPlayer player = engine.mediaPlayer;
                  if (player != null && player.isPlaying()) {
                     engine.mediaPlayer.pause();
                     engine.state = 4;
                  }
               } catch (Throwable e) {
               }
            }
         }

         engine.targetState = 4;
         engine.playing = false;
         engine.resumed = false;
         if (notify) {
            engine.mediaListener.onPaused();
         }

         if (this.hasMediaSession()) {
            // 2 is the session's paused state.
            this.updatePlaybackState(2, this.getPosition());
         }
      }

   }

   /**
    * Starts the current item at the given position. First it prepares the player screen, if one is
    * attached. Then it picks a source: an HLS proxy URL, a content URI or file descriptor, a
    * FileProvider descriptor, or a plain or proxied URI. Finally it hands the source to the
    * service. Failures are logged and stop the HLS proxy.
    */
   public final void play(long position) {
      AppInfo item = this.currentItem;
      if (item != null && item.file != null) {
         if (!this.serviceConnection.isConnected()) {
            AppLog.errorTagged("Player", "Service NULL!");
            return;
         }

         try {
            String path = this.currentItem.file.getDisplayPath();
            Object source = null;
            ResolvedActivity resolved = this.viewHolder;
            if (resolved != null) {
               PlaybackController controller = AppImpl.piHelper;
               if (controller != null) {
                  JxlDecoder controllerDecoder = controller.decoder;
                  if (controllerDecoder != null) {
                     controllerDecoder.play(controller.speed);
                  }

                  PlayerActivity playerActivity = (PlayerActivity)resolved.activity;
                  playerActivity.prepareVideo();
                  ((Handler)resolved.handler).post(new PlaybackRunnable(resolved, path, position, (byte)0));
               }
            }

            // Secure file nodes may be opened directly through FileProvider when the platform
            // allows it.
            boolean direct = this.currentItem.file.getFileNode().isSecure() && FeatureFlags.allowsDirectOpen();
            if (this.isHlsPlaylist) {
               Thread thread = Thread.currentThread();
               if (this.playlistUrls.size() <= 0) {
                  throw new IllegalArgumentException("Nothing to play!");
               }

               if (this.totalDuration > 0.0D) {
                  this.currentItem.durationMs = (long)this.totalDuration;
               }

               // The proxy server is a shared instance created lazily under its lock. A start
               // failure is only logged, and the instance is still used.
               LocalServer server = LocalServer.instance;
               if (server == null) {
                  synchronized(LocalServer.lock) {
                     LocalServer created = LocalServer.instance = new LocalServer();

                     try {
                        created.startServer(false, null, null, 0);
                     } catch (IOException e) {
                        AppLog.errorWithThrowable("HlsProxyServer", "Failed to start HLS proxy server", e);
                     }
                  }

                  server = LocalServer.instance;
               }

               this.proxyServer = server;
               ArrayList urls = this.playlistUrls;
               ConnectionInfo stream = this.currentStream;
               String url = null;
               if (!urls.isEmpty()) {
                  // Each play registers a new HLS session under a random UUID. The player then
                  // loads baseUrl/UUID, so several sessions can share one server.
                  String sessionId = UUID.randomUUID().toString();
                  LocalServer.sessions.put(sessionId, new HlsSession(sessionId, urls, stream, thread));
                  url = server.baseUrl + "/" + sessionId;
               } else {
                  Errors.nothingToPlay();
               }

               source = UrlParams.parse(url);
            } else if (this.currentItem.isContent) {
               FileInfo entry = this.currentItem.file;
               ParcelFileDescriptor descriptor = null;

               try {
                  android.net.Uri contentUri = UrlParams.parse(entry.uri);
                  // useContentUri passes the content URI itself. Otherwise a read-only descriptor
                  // is opened, and it is closed again only if opening or reading fails.
                  if (this.useContentUri) {
                     source = contentUri;
                  } else {
                     descriptor = AppContext.context.getContentResolver().openFileDescriptor(contentUri, "r");
                     source = descriptor.getFileDescriptor();
                  }
               } catch (Throwable e) {
                  AppLog.errorFormat("Player", "CONTENT", StringUtils.stackTraceOf(e));
                  ByteUtils2.closeDescriptor(descriptor);
               }
            } else if (this.currentItem.file.urlLike || direct) {
               try {
                  source = FileProvider.openDescriptor(this.currentItem.file, "r", null, null);
               } catch (Throwable e) {
               }
            }

            // With no source yet, remote items that are not cached, content or localhost, and not
            // rtsp or mms, go through the stream proxy. Everything else is played from its path as
            // a URI.
            if (source == null) {
               AppInfo current = this.currentItem;
               if (!current.isCached && !current.isContent && !current.isLocalhost && !path.startsWith("rtsp://") && !path.startsWith("mms://")) {
                  source = UrlParams.parse(StreamProxyFactory.getProxy(true, true, false).toProxyUrl(this.currentItem.file));
               } else {
                  source = UrlParams.toUri(path);
               }
            }

            // The connection can drop while the source is prepared, so it is checked again before
            // the service is used.
            if (!this.serviceConnection.isConnected()) {
               return;
            }

            boolean isAudio;
            if (this.currentItem.file.blockSize == 32768L) {
               isAudio = true;
            } else {
               isAudio = false;
            }

            ((PlayerService)this.serviceConnection.service).play(source, isAudio, position);
            // After the service starts playing, a task runs on the main thread with the same
            // position and audio flag.
            AppContext.getMainHandler().post(new VisibilityTask(this, position, isAudio));
            return;
         } catch (Throwable e) {
            AppLog.debugFormat("Player", "PLAY", StringUtils.stackTraceOf(e));
            LocalServer server = this.proxyServer;
            if (server != null) {
               server.stopServer();
            }
         }

         return;
      }

      AppLog.errorTagged("Player", "mFileData NULL!");
   }

   /**
    * Runs the start task on a new interruptible thread, so loading work stays off the caller's
    * thread. Nothing happens while the service is disconnected.
    */
   public final void startPlaybackAsync(boolean resume) {
      if (this.serviceConnection.isConnected()) {
         (new InterruptibleThread(new UiTask(this, resume, (byte)12))).start();
      }
   }

   public final void stopAsync() {
      if (this.serviceConnection.isConnected()) {
         (new InterruptibleThread(new PlaybackAction(this, (byte)2))).start();
      }
   }

   /**
    * Parses a playlist stream into playlistUrls, segmentDurations and totalDuration, and sets
    * isHlsPlaylist. The stream is always closed, even when parsing throws. Entries marked as
    * variants are offered to the user. The chosen variant is downloaded and parsed by a recursive
    * call, whose segments are appended to the same lists.
    */
   public final void parsePlaylist(InputStream stream, String contentType, String url, String basePath, Charset charset, Activity activity, Thread thread) throws IOException, HttpStatusException2 {
      ArrayList variantUris = new ArrayList();
      ArrayList variants = new ArrayList();
      ResultCollector collector = new ResultCollector();
      collector.items = null;
      collector.items = new ArrayList();

      try {
         this.isHlsPlaylist = CancelChecks.parseHls(url, contentType, stream, collector, charset);
      } finally {
         ByteUtils2.closeStream(stream);
      }

      ArrayList entries = collector.items;
      int size = entries.size();
      double duration = 0.0D;
      ArrayList urls = this.playlistUrls;

      for(int i = 0; i < size; ++i) {
         MultiValueMap entry = (MultiValueMap)entries.get(i);
         if (thread.isInterrupted()) {
            Preconditions.onInterrupted();
            return;
         }

         String uri = entry.getValue("uri").replace("\\", "/");
         if (UrlParams.hasPrefix(uri, "file://")) {
            uri = uri.substring(7);
         } else if (uri.startsWith("../")) {
            uri = StringUtils.joinPath(StringUtils.parentDir(basePath), uri.substring(2));
         } else if (uri.startsWith("./")) {
            uri = StringUtils.joinPath(basePath, uri.substring(1));
         } else if (uri.startsWith("/") && !StorageRegistry.isPathInside(uri, basePath)) {
            MountInfo mount = AppImpl.helper.findMountInfo(uri);
            if (mount == null || mount.path.equals("/") && !(new File(uri)).exists()) {
               uri = StringUtils.joinPath(basePath, uri);
            }
         } else if (!StorageRegistry.isPathInside(uri, basePath)) {
            if (CloudDetector.getCloud(CloudDetector.resolveCloud(UriParser.parse(uri))) == null) {
               uri = StringUtils.joinPath("/", uri);
               if (!StorageRegistry.isPathInside(uri, basePath)) {
                  MountInfo mount = AppImpl.helper.findMountInfo(uri);
                  if (mount == null || mount.path.equals("/") && !(new File(uri)).exists()) {
                     uri = StringUtils.joinPath(basePath, uri);
                  }
               }
            }
         }

         if ("1".equals(entry.getValue("IS_PARENT"))) {
            ConnectionInfo info = createStreamInfo(entry, uri);
            variantUris.add(StringUtils.capitalizeWords(StringUtils.trimTrailingSlash(StringUtils.normalizeLink(uri, false, false))));
            variants.add(info);
         } else {
            String targetDuration = entry.getValue("TARGET-DURATION");
            int timeout = AppContext.defaultTimeout;

            double parsed;
            try {
               if (!StringUtils.isEmpty(targetDuration)) {
                  parsed = Double.parseDouble(targetDuration);
               } else {
                  parsed = -1.0D;
               }
            } catch (NumberFormatException e) {
               parsed = -1.0D;
            }

            // A positive parsed value always replaces the carried duration. A missing or invalid
            // value keeps a positive carried one. For example, values 6, missing and 4 give
            // durations 6, 6 and 4, and add 16000 to totalDuration.
            if (!(parsed <= 0.0D) || !(duration > 0.0D)) {
               duration = parsed;
            }

            urls.add(uri);
            this.segmentDurations.add(Double.valueOf(duration));
            this.totalDuration += 1000.0D * duration;
         }
      }

      if (thread.isInterrupted()) {
         Preconditions.onInterrupted();
      } else {
         if (variantUris.size() <= 0) {
            // A plain playlist takes its stream info from the first entry, unless a variant was
            // already chosen by the outer call.
            if (urls.size() > 0 && this.currentStream == null) {
               this.currentStream = createStreamInfo((MultiValueMap)collector.items.get(0), (String)urls.get(0));
            }

            return;
         }

         // Each menu row is labeled with the resolution, then "   |   ", then the codecs. A
         // missing part is left empty.
         ArrayList menuItems = new ArrayList();

         for(int i = 0; i < variantUris.size(); ++i) {
            String variantUri = (String)variantUris.get(i);
            ConnectionInfo info = (ConnectionInfo)variants.get(i);
            String resolution;
            if (info.path != null) {
               resolution = info.path + "   |   ";
            } else {
               resolution = "";
            }

            String codecs;
            if (info.user != null) {
               codecs = info.user;
            } else {
               codecs = "";
            }

            menuItems.add(new MenuItem2(i, null, variantUri, resolution.concat(codecs), null));
         }

         FormatContext selection = new FormatContext();

         try {
            // The choice is made through a dialog on the UI thread. The selection index it leaves
            // in selection picks both currentStream and the variant URL.
            activity.runOnUiThread(new ActionRunnable2(this, activity, menuItems, selection));
         } catch (Throwable e) {
         }

         String streamUrl = (this.currentStream = (ConnectionInfo)variants.get((Integer)selection.getSelection())).host;
         // The variant playlist is fetched with 10-second connect and read timeouts. It is read
         // within a bounded buffer and parsed with the variant URL's parent as its base.
         HttpURLConnection connection = (HttpURLConnection)new URL(streamUrl).openConnection();
         connection.setConnectTimeout(10000);
         connection.setReadTimeout(10000);
         connection.setRequestMethod("GET");
         String type = connection.getContentType();
         byte[] data = FeatureFlags.readBounded(connection.getInputStream(), 8192, 0L, true);
         this.parsePlaylist(new ByteSource2(data), type, streamUrl, StringUtils.parentDir(streamUrl), charset, activity, thread);
      }
   }

   /**
    * Starts the service's player and reports the session state as 3, which is playing.
    */
   public final void next() {
      if (this.serviceConnection.isConnected()) {
         ((PlayerService)this.serviceConnection.service).getPlayer().start();
         if (this.hasMediaSession()) {
            this.updatePlaybackState(3, this.getPosition());
         }
      }

   }

   /**
    * Seeks the player. When a session exists, it reports the new position with the playing or
    * paused state the player is in now.
    */
   public final void seekTo(long position) {
      if (this.serviceConnection.isConnected()) {
         ((PlayerService)this.serviceConnection.service).getPlayer().seekTo(position);
         if (this.hasMediaSession()) {
            int state;
            if (this.isPlaying()) {
               state = 3;
            } else {
               state = 2;
            }

            this.updatePlaybackState(state, position);
         }
      }

   }

   /**
    * Makes queue entry index the current item and fills its display fields. index must be within
    * the queue, or the list lookup throws. The label is one-based: index 2 in a 5-item queue gives
    * "3/5". Duration starts at -1 until it is learned.
    */
   public final void setCurrentIndex(int index) {
      (this.currentItem = new AppInfo()).index = index;
      synchronized(this.queue) {
         this.currentItem.file = (FileInfo)this.queue.get(index);
      }

      AppInfo item = this.currentItem;
      item.isLocalhost = ShareUtils.isLocalhostUrl(item.file.getDisplayPath());
      item = this.currentItem;
      item.isContent = StringUtils.isContentPath(item.file.getDisplayPath());
      item = this.currentItem;
      boolean readable;
      // Only URL-like items are checked for a local cached copy. All other items count as not
      // cached.
      if (item.file.urlLike) {
         String path = item.file.getDisplayPath();
         File file = new File(path);
         FileInputStream input = null;

         // The file counts as cached when at least one byte can be read from it.
         try {
            input = new FileInputStream(file);
            IoUtils.skipFully(input, 1L);
         } catch (Throwable e) {
            ByteUtils2.closeStream(input);
            input = null;
         }

         ByteUtils2.closeStream(input);
         if (input != null) {
            readable = true;
         } else {
            readable = false;
         }
      } else {
         readable = false;
      }

      item.isCached = readable;
      if (this.currentItem.isCached) {
         MimeTypeRegistry.isMediaFile(this.currentItem.file.ext);
      }

      this.currentItem.label = this.currentItem.index + 1 + "/" + this.queue.size();
      this.currentItem.title = this.currentItem.file.getFileName();
      this.currentItem.album = "";
      this.currentItem.artist = "";
      this.currentItem.durationMs = -1L;
   }

   /**
    * Changes the playback rate through the codec plugin. Without the plugin, it uses the
    * MediaPlayer's playback params where the platform supports them. Failures are ignored.
    */
   public final void setSpeed(float rate) {
      if (this.serviceConnection.isConnected()) {
         VideoPlayer engine = ((PlayerService)this.serviceConnection.service).getPlayer();
         if (engine.hasActivePlayer()) {
            ArchiveLoader plugin = engine.codecPlayer;
            if (plugin != null) {
               try {
                  plugin.invoke("setRate", new Class[]{float.class}, new Object[]{rate});
               } catch (Throwable e) {
               }
            } else if (FeatureFlags.supportsPlaybackParams()) {
               MediaPlayer player = engine.mediaPlayer;
               if (player != null) {
                  try {
                     player.setPlaybackParams(player.getPlaybackParams().setSpeed(rate));
                  } catch (Throwable e) {
                  }
               }
            }
         }
      }

   }

   /**
    * Publishes the state and position to the session at rate 1.0, stamped with elapsedRealtime so
    * that the position can be advanced from that moment. A custom stop-notification action is
    * included.
    */
   public final void updatePlaybackState(int state, long position) {
      if (this.hasMediaSession()) {
         PlaybackState.Builder builder = new PlaybackState.Builder();
         builder.setActions(895L).addCustomAction("com.fenbemex.ACTION_STOP_NOTIFICATION", ResHelper.getString(StringResourceIds.stop_x), DrawableIds.ntf_stop).setState(state, position, 1.0F, SystemClock.elapsedRealtime());
         this.mediaSession.setPlaybackState(builder.build());
      }

   }

   public final void setSubtitleTrack(int track) {
      if (this.serviceConnection.isConnected()) {
         PlayerService service = (PlayerService)this.serviceConnection.service;
         // Negative track numbers are clamped to 0, so -1 selects track 0.
         int spuTrack = Math.max(0, track);

         try {
            ArchiveLoader plugin = service.getPlayer().codecPlayer;
            if (plugin != null) {
               try {
                  plugin.invoke("setSpuTrack", new Class[]{int.class}, new Object[]{spuTrack});
               } catch (Throwable e) {
                  AppLog.errorFormat("CODECS", "setSpuTrack", StringUtils.stackTraceOf(e));
               }
            }
         } catch (Throwable e) {
         }
      }

   }

   /**
    * Shuffles the queue, or sorts it with the default list order when shuffle is off. After a
    * shuffle, the current file is moved to the front with index 0. The queue label is not rebuilt.
    */
   public final void reorderQueue() {
      if (this.shuffleEnabled) {
         synchronized(this.queue) {
            Collections.shuffle(this.queue);
            // Keep the current item at the head of the shuffled queue.
            if (this.queue.size() > 1 && this.currentItem != null && this.currentItem.file != null && this.queue.remove(this.currentItem.file)) {
               this.currentItem.index = 0;
               this.queue.add(0, this.currentItem.file);
            }
         }
      } else {
         synchronized(this.queue) {
            new ItemComparator(new ListConfig(0)).sortList(this.queue);
         }
      }

   }

   /**
    * Asks the service's player to stop playback, when the service is connected.
    */
   public final void resume() {
      if (this.serviceConnection.isConnected()) {
         ((PlayerService)this.serviceConnection.service).getPlayer().stopPlayback();
      }

   }
}
