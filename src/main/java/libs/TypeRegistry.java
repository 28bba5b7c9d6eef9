package libs;

import java.util.HashMap;
import java.util.Map;

/** Which box class is made for each four-character box type. */
public abstract class TypeRegistry {
    /** Box type to the box class (with a constructor taking the {@link AtomContext}). */
    public final Map types = new HashMap();

    /** The class registered for the box type, or null. */
    public Class classFor(String type) {
        return (Class) types.get(type);
    }
}
