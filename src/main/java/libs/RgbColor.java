package libs;

/** A palette colour of red, green and blue, each 0-255. */
public class RgbColor {
    public final int red;
    public final int green;
    public final int blue;

    public RgbColor(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }
}
