package libs;

public final class WrappedException3 extends BaseException {
    public WrappedException3() { }
    public WrappedException3(String message) { super(message); }
}
