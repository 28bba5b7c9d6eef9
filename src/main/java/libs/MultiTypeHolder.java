package libs;

/**
 * An object of one of several kinds, chosen by a tag or by what it is built from, under the name
 * many callers use; every kind is the one of {@link EditActionController} built the same way
 * (for example 15 with a flag, cofactor ECDH key agreement).
 */
public class MultiTypeHolder extends EditActionController {
    /** The names of the hash kinds, in the order their indexes are stored. */
    public static final String[] hashNames = HASH_ALGORITHMS;
    public static final String[] HASH_NAMES = HASH_ALGORITHMS;

    /**
     * The payload as it was when this object was built, under the names some callers read it by
     * (for example the weak reference to the loading task, or the render engine).
     */
    public Object reference, value;

    public MultiTypeHolder(byte type) {
        super(type);
        this.reference = this.value = payload;
    }

    public MultiTypeHolder(byte type, boolean flag) {
        super(type, flag);
        this.reference = this.value = payload;
    }

    public MultiTypeHolder(Object payload, byte type) {
        super(payload, type);
        this.reference = this.value = payload;
    }

    public MultiTypeHolder(int size) {
        super(size);
        this.reference = this.value = payload;
    }

    public MultiTypeHolder(long value) {
        super(value);
        this.reference = this.value = payload;
    }

    public MultiTypeHolder(ThumbnailLoadTask task) {
        super(task);
        this.reference = this.value = payload;
    }

    public MultiTypeHolder(ActivityContext context) {
        super(context);
        this.reference = this.value = payload;
    }

    public MultiTypeHolder(String path) {
        super(path);
        this.reference = this.value = payload;
    }

    public MultiTypeHolder(EditActionController other) {
        super(other);
        this.reference = this.value = payload;
    }

    /** Skips {@code count} bytes of the stream this object reads; the number skipped. */
    public final long skip(long count) throws java.io.IOException {
        return skipBytes(count);
    }

    /** The element's attribute of that name, or an absent value when it has none. */
    public static Maybe readAttribute(XmlElement element, String name) {
        return Maybe.ofNullable(element.attributes.get(name));
    }
}
