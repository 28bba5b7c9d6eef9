package libs;

import java.util.AbstractCollection;

/**
 * Tells the controllers of the app's media renderer (the DLNA devices that cast to it) what its
 * transport now does, through the LastChange variable of its event service: kind 0 that
 * playback ended (STOPPED), kind 1 that it plays (PLAYING).
 */
public final class LastChangeNotifier implements Runnable {
    public final JxlDecoder renderer;
    public final byte kind;

    public LastChangeNotifier(JxlDecoder renderer, byte kind) {
        this.renderer = renderer;
        this.kind = kind;
    }

    @Override
    public void run() {
        // A renderer without an event service, or any failure publishing, is only logged.
        try {
            EventNode last = ((RendererContext) this.renderer.payload).eventService.findVariable("LastChange");
            if (last == null) {
                return;
            }
            XmlNode event = new XmlNode("Event");
            event.setAttribute("xmlns", "urn:schemas-upnp-org:metadata-1-0/AVT/");
            XmlNode instance = new XmlNode("InstanceID");
            instance.setAttribute("val", "0");
            instance.parent = event;
            event.children.add(instance);
            AbstractCollection children = instance.children;
            XmlNode state = new XmlNode("TransportState");
            state.setAttribute("val", this.kind == 0 ? "STOPPED" : "PLAYING");
            state.parent = instance;
            children.add(state);
            XmlNode actions = new XmlNode("CurrentTransportActions");
            actions.setAttribute("val", this.kind == 0 ? "Play,Seek" : "Pause,Stop,Seek");
            actions.parent = instance;
            children.add(actions);
            last.setValue(event.toString());
        } catch (Throwable error) {
            AppLog.warnTagged("DLNA", "Transport state not sent: " + error);
        }
    }
}
