package libs;

/**
 * A final MessageException subtype that passes its message straight to the parent.
 */
public final class MessageException2 extends MessageException {
    public MessageException2(String str) {
        super(str);
    }
}
