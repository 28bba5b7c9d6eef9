package libs;

import java.util.HashMap;

/**
 * A palette's best swatch ({@link ListEntry}) for each target ({@link ThemeColors}); a target
 * that no swatch fits has none.
 */
public final class KeyedMap extends HashMap<ThemeColors, ListEntry> {
}
