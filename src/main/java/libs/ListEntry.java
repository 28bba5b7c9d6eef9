package libs;

import android.graphics.Color;

/**
 * One colour of an image's palette: the RGB colour, how many pixels carry it, and, for entries
 * read from a listing, their type code and the link they point to.
 */
public class ListEntry {
    /** The colour as an ARGB int. */
    public final int color;
    /** How many pixels of the sampled image fall into this colour. */
    public final int count;
    /** Type code of the entry (128 marks an entry that may carry a link). */
    public int type;
    /** The link target, or null when the entry points nowhere. */
    public String link;
    private float[] hsl;

    public ListEntry(int color, int count) {
        this.color = color;
        this.count = count;
    }

    /** The link target, or null. */
    public String getLink() {
        return this.link;
    }

    /** Hue (0-360), saturation and lightness (0-1) of the colour, computed once. */
    public float[] toHsl() {
        if (this.hsl == null) {
            float r = Color.red(this.color) / 255f;
            float g = Color.green(this.color) / 255f;
            float b = Color.blue(this.color) / 255f;
            float max = Math.max(r, Math.max(g, b));
            float min = Math.min(r, Math.min(g, b));
            float delta = max - min;
            float l = (max + min) / 2f;
            float h;
            float s;
            if (max == min) {
                h = 0f;
                s = 0f;
            } else {
                if (max == r) {
                    h = ((g - b) / delta) % 6f;
                } else if (max == g) {
                    h = ((b - r) / delta) + 2f;
                } else {
                    h = ((r - g) / delta) + 4f;
                }
                s = delta / (1f - Math.abs(2f * l - 1f));
            }
            h = (h * 60f) % 360f;
            if (h < 0) {
                h += 360f;
            }
            this.hsl = new float[] {h, Math.min(1f, Math.max(0f, s)), Math.min(1f, Math.max(0f, l))};
        }
        return this.hsl;
    }
}
