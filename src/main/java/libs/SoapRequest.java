package libs;

/**
 * A SOAP action request of the UPnP client: root holds the envelope (see NameCipher.newDocument)
 * whose body takes the action element.
 */
public final class SoapRequest extends HttpMessage {
    public XmlNode root;

    public SoapRequest() {
        this.method = "POST";
    }

    /** The envelope element. */
    public XmlNode getEnvelope() {
        return root;
    }

    /** The envelope's body element. */
    public XmlNode getEnvelopeBody() {
        return SoapResponse.findBody(root);
    }
}
