package libs;

/** The server cannot rename with the flags asked for. */
public class RenameFlagsException extends PacketException {

    public RenameFlagsException(String message) {
        super(message);
    }
}
