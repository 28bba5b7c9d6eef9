package libs;

/**
 * The state of the app's own media renderer (the DLNA device other controllers cast to): the
 * renderer object, its AVTransport service whose LastChange variable tells the controllers what
 * the transport does, and the transport state and speed last set.
 */
public final class RendererContext {
    public final JxlDecoder decoder;
    public final UpnpService eventService;
    /** The UPnP transport state: STOPPED, PLAYING or PAUSED_PLAYBACK. */
    public String transportState = "STOPPED";
    /** The play speed last asked for; 1 for normal speed. */
    public float speed = 1.0F;

    public RendererContext(JxlDecoder decoder, UpnpService eventService) {
        this.decoder = decoder;
        this.eventService = eventService;
    }
}
