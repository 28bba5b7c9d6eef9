package libs;

/** Casts that answer with an empty value instead of failing. */
public final class TypeCasts {

    private TypeCasts() {
    }

    /** The value as a present {@link DocxValue} when it is an instance of the class, else empty. */
    public static DocxValue castTo(Class type, Object value) {
        return type.isInstance(value) ? new DocxValue(value) : DocxValue.EMPTY;
    }
}
