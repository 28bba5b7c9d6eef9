package libs;

/**
 * A response whose message id matches no request waiting for one; only its header is kept.
 */
public final class UnknownResponse extends NestedMessage {

    public UnknownResponse(MessageRequest header) {
        super((MessageFields) header);
    }
}
