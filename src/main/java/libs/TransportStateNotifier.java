/*
 * Runnable that reports a new playback position and then resumes or pauses the player. run looks
 * up the LastChange variable on the renderer's event service. It sets that variable to an XML
 * Event with InstanceID 0, which carries a TRANSITIONING transport state, the position as both
 * relative and absolute time, and the allowed actions. It then calls play with the fade time, or
 * pause, depending on the playing flag. All four inputs are fixed when the object is constructed.
 */
package libs;

import java.util.AbstractCollection;

public final class TransportStateNotifier implements Runnable {
   public final JxlDecoder player;
   public final double positionMillis;
   public final boolean playing;
   public final float fadeSeconds;

   public TransportStateNotifier(JxlDecoder player, double positionMillis, boolean playing, float fadeSeconds) {
      this.player = player;
      this.positionMillis = positionMillis;
      this.playing = playing;
      this.fadeSeconds = fadeSeconds;
   }

   @Override
   public final void run() {
      JxlDecoder player = this.player;
      // The position is held in milliseconds and is divided by 1000 before formatting, so 90500
      // becomes 90.5 seconds.
      double positionMillis = this.positionMillis;

      try {
         EventNode last = ((RendererContext)player.payload).eventService.findVariable("LastChange");
         // Without LastChange the event is skipped, but the play or pause step below still runs.
         if (last != null) {

         // Announce the new position as a TRANSITIONING LastChange event
         String pos = DlnaPlayer.formatTime(positionMillis / 1000.0);
         XmlNode eventElem = new XmlNode("Event");
         eventElem.setAttribute("xmlns", "urn:schemas-upnp-org:metadata-1-0/AVT/");
         XmlNode instanceElem = new XmlNode("InstanceID");
         // The list is held in a local so that each child added below goes under InstanceID, not
         // under Event.
         AbstractCollection children = instanceElem.children;
         instanceElem.setAttribute("val", "0");
         // The parent link is set by hand next to each add, so the tree stays linked both ways.
         instanceElem.parent = eventElem;
         eventElem.children.add(instanceElem);
         XmlNode tsElem = new XmlNode("TransportState");
         tsElem.setAttribute("val", "TRANSITIONING");
         tsElem.parent = instanceElem;
         children.add(tsElem);
         XmlNode relEl = new XmlNode("RelativeTimePosition");
         relEl.setAttribute("val", pos);
         relEl.parent = instanceElem;
         children.add(relEl);
         XmlNode absEl = new XmlNode("AbsoluteTimePosition");
         absEl.setAttribute("val", pos);
         absEl.parent = instanceElem;
         children.add(absEl);
         XmlNode actEl = new XmlNode("CurrentTransportActions");
         actEl.setAttribute("val", "Play,Pause,Stop,Seek");
         actEl.parent = instanceElem;
         children.add(actEl);
         last.setValue(eventElem.toString());
         }
      } catch (Throwable ignored) {
      }

      // Any failure while building or storing the event is swallowed above, so this play or pause
      // step still runs.
      if (this.playing) {
         player.play(this.fadeSeconds);
      } else {
         player.pause();
      }
   }
}
