package libs;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes boxes by their four-letter type from a table of box classes (each with a constructor
 * taking the header); a type not in the table becomes a plain container box.
 */
public class BaseBoxCreator implements BoxCreator {
    /** Box type to the class made for it. */
    public final Map types = new HashMap();

    /** Makes boxes of the type with the class. */
    public void register(String type, Class boxClass) {
        this.types.put(type, boxClass);
    }

    @Override
    public BaseBox newBox(BoxHeader header) {
        Class boxClass = (Class) this.types.get(header.type);
        if (boxClass == null) {
            ContainerBox box = new ContainerBox(header);
            box.creator = this;
            return box;
        }
        try {
            return (BaseBox) boxClass.getConstructor(BoxHeader.class).newInstance(header);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make box " + header.type, e);
        }
    }
}
