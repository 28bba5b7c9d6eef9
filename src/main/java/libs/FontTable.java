package libs;

import java.util.HashMap;
import java.util.Map;

/**
 * The lookup tables of a CFF font: whether it is a CID font (keyed by CID rather than by glyph
 * name), the character code of each glyph name, and the glyph id of each character code.
 */
public final class FontTable {
    /** True for a CID-keyed font, which has no glyph names. */
    public boolean cidFont;
    /** Glyph name to character code (Integer). */
    public final Map<String, Integer> nameToCode = new HashMap<>();
    /** Character code to glyph id (Integer). */
    public final Map<Integer, Integer> codeToGid = new HashMap<>();
}
