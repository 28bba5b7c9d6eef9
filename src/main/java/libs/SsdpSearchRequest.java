package libs;

/** An SSDP M-SEARCH request for devices of one search target, sent to 239.255.255.250:1900. */
public final class SsdpSearchRequest {

    public final String searchTarget;

    public SsdpSearchRequest(String searchTarget) {
        this.searchTarget = searchTarget;
    }

    /** The request text. */
    @Override
    public String toString() {
        return "M-SEARCH * HTTP/1.1\r\n"
                + "HOST: 239.255.255.250:1900\r\n"
                + "MAN: \"ssdp:discover\"\r\n"
                + "MX: 3\r\n"
                + "ST: " + this.searchTarget + "\r\n\r\n";
    }
}
