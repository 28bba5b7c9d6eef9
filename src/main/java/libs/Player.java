/*
 * Drives playback through one of two back-ends: a codec player reached by method name through
 * ArchiveLoader, or an Android MediaPlayer with its listeners. The constructor picks the back-end,
 * and every later call checks codecPlayer first and falls back to mediaPlayer. The state field
 * gates most calls through hasActivePlayer, which treats states -1, 0 and 1 as not ready. Release
 * and stop hand the heavy teardown to background threads but reset state on the calling thread at
 * once. mediaListener is not set here and must be assigned before resume or seekTo reaches it.
 */
package libs;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.PlayerActivity;

import java.nio.charset.Charset;

public class Player {
   /**
    * Non-null means the codec back-end is in use; mediaPlayer is only consulted when this is null.
    */
   public ArchiveLoader codecPlayer;
   public MediaPlayer mediaPlayer;
   public View videoView;
   public final PlayerListener callbacks;
   public PlayerMediaListener mediaListener;
   public boolean prepared;
   public boolean resumed;
   public boolean seekable;
   /**
    * Set to 3 by resume and to 0 by release and stop; values -1, 0 and 1 make hasActivePlayer
    * return false.
    */
   public int state = 0;
   public int targetState = 0;
   public Surface surface;
   /**
    * Volatile because isPlaying reads the cached value on the main thread and refreshes it from
    * other threads.
    */
   public volatile boolean playing;
   /**
    * Position that seekTo keeps instead of seeking when no back-end is active yet.
    */
   public long pendingSeek;
   /**
    * -1 stands for unknown: stop sets it, and updateDuration turns a reported 0 into -1.
    */
   public long duration;

   public Player(boolean forceSoftware, Charset charset, int textSize, int playbackSpeed, float rate) {
      PlayerListener playerListener = new PlayerListener();
      playerListener.player = this;
      this.callbacks = playerListener;
      // The codec back-end is used only when software playback is not forced and the registry
      // reports codecs available; otherwise a MediaPlayer is built.
      if (!forceSoftware && AddonRegistry.codecs.isAvailable(null)) {
         this.codecPlayer = new ArchiveLoader((byte)2);
         // Unit 2 is scaled pixels, so the text size is converted from sp to pixels for the
         // current display.
         textSize = (int)TypedValue.applyDimension(2, (float)textSize, Dimens.getDisplayMetrics());
         ArchiveLoader archive = this.codecPlayer;
         String codec = Codec.prefersRv32() ? "RV32" : "RV16";

         try {
            // The speed is passed as a string, so 100 becomes "100".
            StringBuilder paramArray = new StringBuilder();
            paramArray.append("");
            paramArray.append(playbackSpeed);
            String param = paramArray.toString();
            // The class array and value array must stay in the same order and length; a failed
            // init is only logged, so the constructor still returns with codecPlayer set.
            archive.invokeHiddenMethod(
               "init",
               new Class[]{Context.class, String.class, Integer.TYPE, Integer.TYPE, Boolean.TYPE, Boolean.TYPE, String.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, String.class, Boolean.TYPE, Integer.TYPE, Boolean.TYPE},
               new Object[]{archive.context != null ? (Context)archive.context : AppContext.context, charset != null ? charset.name() : "", 20000, 1500, false, false, codec, -1, textSize, -1, param, false, 0, true}
            );
         } catch (Throwable e) {
            Logger3.errorTagged("CODECS", StringUtils.stackTraceOf(e));
         }

         ArchiveLoader codecPlayer = this.codecPlayer;
         try {
            // A failure to set the rate is swallowed, leaving the codec at its default rate.
            codecPlayer.invokeHiddenMethod("setRate", new Class[]{Float.TYPE}, new Object[]{rate});
         } catch (Throwable e) {
         }
      } else {
         this.createPlayer();
      }
   }

   /**
    * All listeners are attached before the player is published in the field, so no event can
    * arrive at a half-wired player through this reference.
    */
   public final void createPlayer() {
      MediaPlayer mediaPlayer = new MediaPlayer();
      mediaPlayer.setOnBufferingUpdateListener(new BufferingListener());
      mediaPlayer.setOnSeekCompleteListener(new SeekCompleteListener(this, mediaPlayer));
      mediaPlayer.setOnPreparedListener(new PreparedListener(this));
      mediaPlayer.setOnCompletionListener(new MediaCompletionListener(this));
      mediaPlayer.setOnInfoListener(new InfoListener(this));
      mediaPlayer.setOnErrorListener(new MediaErrorListener(this));
      mediaPlayer.setOnVideoSizeChangedListener(new VideoSizeListener(this));
      this.mediaPlayer = mediaPlayer;
   }

   public final long getPosition() {
      long pos = 0L;
      ArchiveLoader codecPlayer;
      try {
         // Returns 0 when no back-end is active or when any call throws; the codec back-end
         // returns its position boxed as a Long.
         if (!this.hasActivePlayer()) {
            return pos;
         }
         codecPlayer = this.codecPlayer;
         if (codecPlayer == null) {
            MediaPlayer mediaPlayer = this.mediaPlayer;
            if (mediaPlayer != null) {
               pos = (long)mediaPlayer.getCurrentPosition();
            }
            return pos;
         }
      } catch (Throwable e) {
         return pos;
      }

      try {
         pos = (Long)codecPlayer.invokeHiddenMethod("getCurrentPosition", (Class[])null, (Object[])null);
      } catch (Throwable e) {
      }
      return pos;
   }

   public final long getCurrentPosition() {
      return getPosition();
   }

   /**
    * True only when a back-end exists and state is past 1; after resume sets 3 this is true, and
    * after stop sets 0 it is false.
    */
   public final boolean hasActivePlayer() {
      if (this.mediaPlayer != null || this.codecPlayer != null) {
         int state = this.state;
         if (state != -1 && state != 0 && state != 1) {
            return true;
         }
      }

      return false;
   }

   public final boolean isPlaying() {
      // On the main thread the cached flag is returned without touching the back-end; elsewhere
      // the back-end is queried, any error counts as not playing, and the cache is updated.
      if (Looper.myLooper() == Looper.getMainLooper()) {
         return this.playing;
      }

      boolean playing = false;
      if (this.hasActivePlayer()) {
         ArchiveLoader codecPlayer = this.codecPlayer;
         if (codecPlayer != null) {
            try {
               playing = (Boolean)codecPlayer.invokeHiddenMethod("isPlaying", (Class[])null, (Object[])null);
            } catch (Throwable e) {
            }
         } else {
            MediaPlayer mediaPlayer = this.mediaPlayer;
            if (mediaPlayer != null) {
               try {
                  playing = mediaPlayer.isPlaying();
               } catch (Throwable e) {
               }
            }
         }
      }

      this.playing = playing;
      return this.playing;
   }

   /**
    * Teardown runs on background threads, and state is reset at once, before that work finishes.
    * The surface and player references are dropped only when surfaceValid is true; otherwise the
    * same player object stays attached and is reset before release returns.
    */
   /** Same as {@link #release(boolean)} with the surface dropped too, as when the player goes away. */
   public final void release() {
      release(true);
   }

   public final void release(final boolean surfaceValid) {
      this.playing = false;
      if (surfaceValid && this.surface != null) {
         // Without texture view support only the reference is dropped and nothing releases the
         // surface here.
         if (Codec.supportsTextureView()) {
            final Surface surface = this.surface;
            (new InterruptibleThread(new SurfaceReleaser(surface, (byte)3))).start();
         }

         this.surface = null;
      }

      final ArchiveLoader codecPlayer = this.codecPlayer;
      if (codecPlayer != null) {
         // When surfaceValid is false the codec player stays in the field, so the same instance is
         // reused after the background task runs.
         if (surfaceValid) {
            this.codecPlayer = null;
         }

         (new InterruptibleThread(new UiTask(codecPlayer, surfaceValid, (byte)8))).start();
      } else {
         final MediaPlayer mediaPlayer = this.mediaPlayer;
         if (mediaPlayer != null) {
            if (surfaceValid) {
               this.mediaPlayer = null;
            }

            UiTask reset = new UiTask(mediaPlayer, surfaceValid, (byte)9);
            if (surfaceValid) {
               (new InterruptibleThread(reset)).start();
            } else {
               // The kept player gets its next source right after this returns, so it is reset
               // here: a reset left to another thread could land after prepare() and undo it.
               reset.run();
            }
         }
      }

      // Set before the background tasks finish, so hasActivePlayer turns false immediately.
      this.state = 0;
   }

   /**
    * The back-end is started only when active, but targetState, resumed and the listener call
    * happen regardless, which records the intent to play for a player that is not ready yet.
    */
   public final void resume() {
      if (this.hasActivePlayer()) {
         ArchiveLoader codecPlayer = this.codecPlayer;
         if (codecPlayer != null) {
            try {
               codecPlayer.invokeHiddenMethod("resume", (Class[])null, (Object[])null);
            } catch (Throwable e) {
            }
         } else {
            MediaPlayer mediaPlayer = this.mediaPlayer;
            if (mediaPlayer != null) {
               mediaPlayer.start();
            }
         }

         this.state = 3;
         this.playing = true;
      }

      this.targetState = 3;
      this.resumed = true;
      this.mediaListener.onResumed();
   }

   public final void start() {
      resume();
   }

   public final void stopPlayback() {
      stop();
   }

   public final void seekTo(long position) {
      if (!this.hasActivePlayer()) {
         this.pendingSeek = position;
         return;
      }

      long seekPos = position;
      // Clamping to the range 0 to duration-1 happens only while the current position is below the
      // duration: with duration 10000, 12000 becomes 9999 and -5 becomes 0. With duration -1 no
      // position is below it, so the value passes through unchanged.
      if (this.getPosition() < this.duration) {
         seekPos = Math.min(this.duration - 1L, Math.max(position, 0L));
      }

      ArchiveLoader codecPlayer = this.codecPlayer;
      if (codecPlayer != null) {
         long playerSeekTime;
         try {
            playerSeekTime = (Long)codecPlayer.invokeHiddenMethod("getCurrentPosition", (Class[])null, (Object[])null);
         } catch (Throwable e) {
            playerSeekTime = 0L;
         }

         // No seek and no buffering callback happen when the codec is already at the target; when
         // not seekable the buffering callback still fires but no seek follows.
         if (playerSeekTime != seekPos) {
            this.mediaListener.onBufferingStart();
            if (this.seekable) {
               ArchiveLoader seekTarget = this.codecPlayer;
               try {
                  seekTarget.invokeHiddenMethod("seekTo", new Class[]{Long.TYPE}, new Object[]{seekPos});
               } catch (Throwable e) {
               }
            }
         }
      } else {
         MediaPlayer mediaPlayer = this.mediaPlayer;
         if (mediaPlayer != null && mediaPlayer.getCurrentPosition() != seekPos) {
            this.mediaListener.onBufferingStart();
            // Records whether playback was running before the seek.
            this.resumed = this.isPlaying();
            if (this.seekable) {
               // The long-position seek is used where supported; otherwise the position is capped
               // at 2147483646 before the int cast so it cannot wrap negative.
               if (Codec.supportsSeekMode()) {
                  CompatUtils.seekTo(mediaPlayer, Math.min(9223372036854775806L, seekPos));
                  return;
               }

               mediaPlayer.seekTo((int)Math.min(2147483646L, seekPos));
            }
         }
      }
   }

   /**
    * Any error is swallowed and leaves the previous duration in place; a reported 0 is stored as
    * -1.
    */
   public final void updateDuration() {
      try {
         if (this.hasActivePlayer()) {
            ArchiveLoader codecPlayer = this.codecPlayer;
            if (codecPlayer != null) {
               long value;
               try {
                  value = (Long)codecPlayer.invokeHiddenMethod("getDuration", (Class[])null, (Object[])null);
               } catch (Throwable e) {
                  value = 0L;
               }
               this.duration = value;
            } else {
               MediaPlayer mediaPlayer = this.mediaPlayer;
               if (mediaPlayer != null) {
                  this.duration = (long)mediaPlayer.getDuration();
               }
            }

            if (this.duration == 0L) {
               this.duration = -1L;
            }
         }
      } catch (Throwable e) {
      }
   }

   /**
    * Unlike release, this always drops both back-end references and also resets targetState and
    * duration.
    */
   public final void stop() {
      this.playing = false;
      if (Codec.supportsTextureView()) {
         View videoView = this.videoView;
         // The texture listener is removed first so surface callbacks cannot arrive after the
         // surface is released below.
         if (videoView instanceof ZoomableTextureView) {
            ((ZoomableTextureView)videoView).setSurfaceTextureListener(null);
         }
      }

      if (this.surface != null) {
         if (Codec.supportsTextureView()) {
            final Surface surface = this.surface;
            (new InterruptibleThread(new SurfaceReleaser(surface, (byte)0))).start();
         }

         this.surface = null;
      }

      final ArchiveLoader codecPlayer = this.codecPlayer;
      if (codecPlayer != null) {
         this.codecPlayer = null;
         (new InterruptibleThread(new CloseTask(codecPlayer, (byte)10))).start();
      } else {
         final MediaPlayer mediaPlayer = this.mediaPlayer;
         if (mediaPlayer != null) {
            this.mediaPlayer = null;
            (new InterruptibleThread(new MediaPlayerReleaser(mediaPlayer, (byte)0))).start();
         }
      }

      this.state = 0;
      this.targetState = 0;
      this.duration = -1L;
   }

   /**
    * Acts only in texture mode or for entries of block size 65536. A disconnect outside texture
    * mode hands mp and the surface view's holder to a background task, or releases through
    * MediaPlayerReleaser when there is no view. A connect in texture mode builds a new Surface
    * from the view's texture, hands it over in the background and replaces the stored surface. A
    * disconnect in texture mode does nothing. Any error is logged under the "setVideoView" tag.
    */
   public final void attachSurface(MediaPlayer mp, View videoView, boolean disconnect) {
      try {
         // Only texture mode or entries of type 65536 get their video output switched here.
         PlaybackController controller = AppImpl.piHelper;
         AppInfo item;
         FileInfo entry;
         // Every link in the chain must be non-null for this to be true; a missing controller,
         // item or file yields false.
         boolean useTexture = controller != null
               && (item = controller.currentItem) != null
               && (entry = item.file) != null
               && entry.blockSize == 65536L;

         boolean textureMode = PlayerActivity.textureMode;
         if (textureMode || useTexture) {
            if (disconnect) {
               if (mp != null && !textureMode) {
                  if (videoView != null) {
                     SurfaceHolder surfaceHolder = ((CanvasSurfaceView)videoView).getHolder();
                     (new InterruptibleThread(new MessageTask(mp, surfaceHolder, (byte)21))).start();
                     return;
                  }

                  (new InterruptibleThread(new MediaPlayerReleaser(mp, (byte)1))).start();
                  return;
               }
            } else if (mp != null && textureMode) {
               if (videoView != null) {
                  final Surface surface = new Surface(((ZoomableTextureView)videoView).getSurfaceTexture());
                  (new InterruptibleThread(new MessageTask(mp, surface, (byte)22))).start();
                  Surface oldSurface = this.surface;
                  if (oldSurface != null) {
                     (new InterruptibleThread(new SurfaceReleaser(oldSurface, (byte)1))).start();
                  }

                  // Stored after the old surface is handed off, so the field always names the most
                  // recent surface.
                  this.surface = surface;
                  return;
               }

               (new InterruptibleThread(new MediaPlayerReleaser(mp, (byte)2))).start();
               Surface oldSurface = this.surface;
               if (oldSurface != null) {
                  (new InterruptibleThread(new SurfaceReleaser(oldSurface, (byte)2))).start();
                  this.surface = null;
               }
            }
         }
      } catch (Throwable e) {
         Logger3.errorTagged("setVideoView", StringUtils.stackTraceOf(e));
      }
   }
}
