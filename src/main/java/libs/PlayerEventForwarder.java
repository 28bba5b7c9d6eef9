/*
 * Turns playback events into numeric codes sent to the host's callback, and keeps the host's
 * playing flag and last rate current. The event value is checked by type: a playback status, a
 * volume state, or a wrapper that holds a volume, while media info is ignored. Any throwable
 * raised during handling is logged under a tag instead of being propagated.
 */
package libs;

public final class PlayerEventForwarder implements EventListener {
   public final PlayerState host;

   public PlayerEventForwarder(final PlayerState host) {
      this.host = host;
   }

   @Override
   public final void handleEvent(final FileProxy event) {
      Object val = event.value;
      try {
         if (val instanceof PlaybackStatus) {
            final PlaybackStatus st = (PlaybackStatus) val;
            final double rate = st.rate;
            final IdleReason playState = st.playState;
            // A non-null playState takes precedence: the rate and phase are read only when it is
            // null and the rate is positive.
            if (playState != null) {
               if (playState.ordinal() == 2) {
                  host.playing = false;
                  if (host.callback != null) {
                     host.callback.invoke(new Object[]{0});
                  }
               }
            } else if (rate > 0.0) {
               final PlaybackPhase mediaState = st.phase;
               if (mediaState == null) {
                  return;
               }
               switch (mediaState.ordinal()) {
                  case 0:
                     host.playing = false;
                     break;
                  case 3:
                     if (host.callback != null) {
                        host.callback.invoke(new Object[]{1});
                     }
                     host.playing = false;
                     break;
                  // Code 2 fires only on the change into playing, so repeated status events don't
                  // repeat it; code 3 fires whenever the rate differs from the last one seen,
                  // scaled by 1000, e.g. a rate of 1.5 sends 1500.0.
                  case 2:
                     if (!host.playing) {
                        host.playing = true;
                        if (host.callback != null) {
                           host.callback.invoke(new Object[]{2});
                        }
                     }
                     if (host.lastRate != rate) {
                        host.lastRate = rate;
                        if (host.callback != null) {
                           host.callback.invoke(new Object[]{3, host.lastRate * 1000.0});
                        }
                     }
                     break;
                  default:
                     return;
               }
            }
         } else if (val instanceof MediaInfo) {
            return;
         } else if (val instanceof VolumeState) {
            VolumeState volume = (VolumeState) val;
            if (host.callback != null) {
               host.callback.invoke(new Object[]{4, volume.level});
            }
         } else if (val instanceof ValueWrapper) {
            // Both volume paths send code 4 with the level; here the volume comes from the
            // wrapper.
            ValueWrapper wrapper = (ValueWrapper) val;
            VolumeState vol = wrapper.volume;
            if (host.callback != null) {
               host.callback.invoke(new Object[]{4, vol.level});
            }
         }
      } catch (final Throwable t) {
         AppLog.warnTagged("CHROME", StringUtils2.getErrorMessage(t));
      }
   }
}
