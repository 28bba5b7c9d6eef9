package libs;

import android.graphics.Color;

/**
 * One colour of an image's palette and how many pixels have it.
 */
public final class Swatch {
    public final int rgb;
    public final int population;
    private float[] hsl;

    public Swatch(int rgb, int population) {
        this.rgb = rgb;
        this.population = population;
    }

    /** The colour as hue (0-360), saturation and lightness (0-1), worked out once. */
    public float[] getHsl() {
        if (hsl == null) {
            hsl = new float[3];
            ColorUtils.rgbToHsl(Color.red(rgb), Color.green(rgb), Color.blue(rgb), hsl);
        }
        return hsl;
    }
}
