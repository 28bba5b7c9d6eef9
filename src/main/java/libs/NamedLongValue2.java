package libs;

public final class NamedLongValue2 extends NamedValue {
    public NamedLongValue2(long value, String name) {
        super(value, name);
    }
}
