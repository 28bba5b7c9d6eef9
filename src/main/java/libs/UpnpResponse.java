package libs;

/** The answer of a UPnP device to an event (un)subscription. */
public class UpnpResponse extends HttpMessage {
    public UpnpResponse(HttpMessage answer) {
        super(answer);
    }
}
