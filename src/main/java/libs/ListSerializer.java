package libs;

import java.util.List;

/**
 * Skin colour lists as stored text under the name some callers use; the work is done by
 * {@link SkinManager}.
 */
public abstract class ListSerializer extends SkinManager {

    /** Same as {@link SkinManager#serializeColors(List)}. */
    public static java.lang.String toText(List colors) {
        return serializeColors(colors);
    }
}
