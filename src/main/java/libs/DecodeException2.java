package libs;

public final class DecodeException2 extends Exception {
    public DecodeException2() {
        super();
    }

    public DecodeException2(java.lang.String message) {
        super(message);
    }
}
