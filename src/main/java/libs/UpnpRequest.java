package libs;

import java.net.URL;

/**
 * An event subscription request to a UPnP service (GENA): SUBSCRIBE by default, UNSUBSCRIBE when
 * method is set so, sent to the service's eventSubURL on its device.
 */
public final class UpnpRequest extends HttpMessage {
    /** Asked subscription length: half an hour. */
    public static final String TIMEOUT = "Second-1800";

    public UpnpRequest() {
        this.method = "SUBSCRIBE";
    }

    /** Aims the request at the service's event URL, resolved against its device's base URL. */
    public void setService(UpnpService service) {
        DeviceInfo device = service.getDevice();
        String base = device.getUrlBase();
        if (base == null || base.length() == 0) {
            base = device.getLocation();
        }
        try {
            URL url = new URL(new URL(base), service.serviceNode.getChildValue("eventSubURL"));
            this.host = url.getHost();
            this.port = url.getPort() > 0 ? url.getPort() : url.getDefaultPort();
            this.path = url.getFile().length() > 0 ? url.getFile() : "/";
        } catch (Exception e) {
            AppLog.errorWithThrowable("DLNA", "Bad event URL", e);
        }
    }

    /** A new subscription whose events go to callback (an address and path, such as ip/notify). */
    public void setServiceCallback(UpnpService service, String callback) {
        setService(service);
        this.method = "SUBSCRIBE";
        setHeader("CALLBACK", "<" + (callback.startsWith("http") ? callback : "http://" + callback) + ">");
        setHeader("NT", "upnp:event");
        setHeader("TIMEOUT", TIMEOUT);
    }

    /** Sends the request; a SUBSCRIBE is answered with a SubscribeResponse. */
    public UpnpResponse send() {
        HttpMessage answer = send(port, host);
        return "SUBSCRIBE".equals(method) ? new SubscribeResponse(answer) : new UpnpResponse(answer);
    }
}
