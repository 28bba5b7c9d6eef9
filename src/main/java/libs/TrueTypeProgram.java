package libs;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * A TrueType or OpenType font as read by {@link TrueTypeReader}: its bytes and its table
 * directory; the name and character maps are read from the tables on demand.
 */
public final class TrueTypeProgram extends FontProgram {
    /** The font file's bytes. */
    public final byte[] data;
    /** Each table's tag (such as "cmap", "CFF ") to its offset and length in {@link #data}. */
    public final LinkedHashMap<String, int[]> tables;
    private String name;

    public TrueTypeProgram(byte[] data, LinkedHashMap<String, int[]> tables) {
        this.data = data;
        this.tables = tables;
    }

    /**
     * The PostScript name (name id 6), else the full name (4), else the family name (1); "" when
     * the font has no name table.
     */
    @Override
    public String getName() {
        if (name == null) {
            int[] table = tables.get("name");
            String found = null;
            if (table != null) {
                found = readName(data, table[0], 6);
                if (found == null) {
                    found = readName(data, table[0], 4);
                }
                if (found == null) {
                    found = readName(data, table[0], 1);
                }
            }
            name = found == null ? "" : found;
        }
        return name;
    }

    /** The first name record of the id in the name table at the offset, or null. */
    static String readName(byte[] data, int offset, int nameId) {
        int count = u16(data, offset + 2);
        int storage = offset + u16(data, offset + 4);
        for (int i = 0; i < count; i++) {
            int record = offset + 6 + i * 12;
            if (record + 12 > data.length || u16(data, record + 6) != nameId) {
                continue;
            }
            int platform = u16(data, record);
            int length = u16(data, record + 8);
            int start = storage + u16(data, record + 10);
            if (start + length > data.length) {
                continue;
            }
            if (platform == 0 || platform == 3) {
                return new String(data, start, length, StandardCharsets.UTF_16BE);
            }
            if (platform == 1) {
                return new String(data, start, length, StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    /**
     * The character map, code to glyph id: the Windows Unicode (3, 10 or 3, 1) or Unicode (0, x)
     * subtable, or with symbolic set the Windows symbol (3, 0) subtable first. Formats 0, 4, 6 and
     * 12 are read; an empty map when the font has none of them.
     */
    @Override
    public Object getMapping(boolean symbolic) {
        HashMap<Integer, Integer> map = new HashMap<>();
        int[] table = tables.get("cmap");
        if (table == null) {
            return map;
        }
        int base = table[0];
        int count = u16(data, base + 2);
        int best = -1;
        int bestRank = Integer.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            int record = base + 4 + i * 8;
            int platform = u16(data, record);
            int encoding = u16(data, record + 2);
            int rank;
            if (symbolic && platform == 3 && encoding == 0) {
                rank = 0;
            } else if (platform == 3 && encoding == 10) {
                rank = 1;
            } else if (platform == 3 && encoding == 1) {
                rank = 2;
            } else if (platform == 0) {
                rank = 3;
            } else if (platform == 3 && encoding == 0) {
                rank = 4;
            } else {
                continue;
            }
            if (rank < bestRank) {
                bestRank = rank;
                best = base + (int) u32(data, record + 4);
            }
        }
        if (best >= 0 && best + 2 <= data.length) {
            readSubtable(best, map);
        }
        return map;
    }

    private void readSubtable(int offset, HashMap<Integer, Integer> map) {
        int format = u16(data, offset);
        switch (format) {
            case 0:
                for (int code = 0; code < 256; code++) {
                    map.put(code, data[offset + 6 + code] & 0xff);
                }
                break;
            case 4: {
                int segCount = u16(data, offset + 6) / 2;
                int ends = offset + 14;
                int starts = ends + segCount * 2 + 2;
                int deltas = starts + segCount * 2;
                int ranges = deltas + segCount * 2;
                for (int i = 0; i < segCount; i++) {
                    int end = u16(data, ends + i * 2);
                    int start = u16(data, starts + i * 2);
                    int delta = (short) u16(data, deltas + i * 2);
                    int rangeOffset = u16(data, ranges + i * 2);
                    for (int code = start; code <= end && code != 0xffff; code++) {
                        int glyph;
                        if (rangeOffset == 0) {
                            glyph = (code + delta) & 0xffff;
                        } else {
                            int at = ranges + i * 2 + rangeOffset + (code - start) * 2;
                            glyph = at + 2 <= data.length ? u16(data, at) : 0;
                            if (glyph != 0) {
                                glyph = (glyph + delta) & 0xffff;
                            }
                        }
                        if (glyph != 0) {
                            map.put(code, glyph);
                        }
                    }
                }
                break;
            }
            case 6: {
                int first = u16(data, offset + 6);
                int count = u16(data, offset + 8);
                for (int i = 0; i < count; i++) {
                    map.put(first + i, u16(data, offset + 10 + i * 2));
                }
                break;
            }
            case 12: {
                long groups = u32(data, offset + 12);
                for (int i = 0; i < groups; i++) {
                    int group = offset + 16 + i * 12;
                    long start = u32(data, group);
                    long end = u32(data, group + 4);
                    long glyph = u32(data, group + 8);
                    for (long code = start; code <= end; code++) {
                        map.put((int) code, (int) (glyph + code - start));
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    static int u16(byte[] data, int offset) {
        return (data[offset] & 0xff) << 8 | data[offset + 1] & 0xff;
    }

    static long u32(byte[] data, int offset) {
        return (long) u16(data, offset) << 16 | u16(data, offset + 2);
    }
}
