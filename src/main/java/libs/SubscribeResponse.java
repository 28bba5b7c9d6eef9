package libs;

/** The answer to SUBSCRIBE: SID holds the subscription id and TIMEOUT its length ("Second-N"). */
public final class SubscribeResponse extends UpnpResponse {
    public SubscribeResponse(HttpMessage answer) {
        super(answer);
    }
}
