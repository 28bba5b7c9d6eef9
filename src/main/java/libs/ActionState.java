package libs;

/**
 * What an action last did: its value and the SOAP response it got.
 */
public final class ActionState {
    public String value;
    public SoapResponse response;
}
