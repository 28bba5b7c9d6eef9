package libs;

public final class NoId3TagException extends BaseException {
    public NoId3TagException() { }
    public NoId3TagException(String message) { super(message); }
}
