package libs;

/**
 * The answer to a SOAP action: the HTTP answer, its body read as an XML envelope, and the UPnP
 * status (code and text) the action reports.
 */
public final class SoapResponse extends HttpMessage {
    public HandlerType status;

    public SoapResponse(HttpMessage answer) {
        super(answer);
    }

    /** The Body element of an envelope, whatever its namespace prefix; null when absent. */
    public static XmlNode findBody(XmlNode envelope) {
        if (envelope == null) {
            return null;
        }
        for (int i = 0, n = envelope.children.size(); i < n; i++) {
            XmlNode child = envelope.childAt(i);
            if ("Body".equals(child.name) || (child.name != null && child.name.endsWith(":Body"))) {
                return child;
            }
        }
        return null;
    }

    /** The body of the answer's envelope. */
    public XmlNode getBody() {
        return findBody(document);
    }
}
