package libs;

/**
 * The reader of one embedded message's bytes, as MessageReader.readMessage hands it to a parser.
 */
public final class MessageInput extends MessageReader {

    public MessageInput(byte[] body) {
        super(body);
    }
}
