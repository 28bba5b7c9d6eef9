package libs;

import java.lang.reflect.Constructor;

/**
 * Makes the box object for a box header from a {@link TypeRegistry}; a box of a type the
 * registry lacks is a plain {@link BaseBox}, which keeps its content as raw bytes.
 */
public class BoxFactory {
    /** The factory with no registered types: every box is kept as raw bytes. */
    public static final BoxFactory DEFAULTS = new BoxFactory(new HashRegistry((byte) 0));

    public final TypeRegistry registry;

    public BoxFactory(TypeRegistry registry) {
        this.registry = registry;
    }

    /** A new, still unread box of the header's type. */
    public Atom newBox(AtomContext header) {
        Class boxClass = registry.classFor(header.type);
        if (boxClass == null) {
            return new BaseBox(header);
        }
        try {
            Constructor constructor = boxClass.getConstructor(AtomContext.class);
            return (Atom) constructor.newInstance(header);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make box " + header.type, e);
        }
    }
}
