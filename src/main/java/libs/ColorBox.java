package libs;

/**
 * A box of the median-cut quantizer: the range lowerIndex..upperIndex of the quantizer's
 * distinct colours (5 bits a channel), with the bounds of each channel and the pixel count.
 */
public final class ColorBox {
    public final UsbHelper quantizer;
    public int lowerIndex;
    public int upperIndex;
    public int population;
    public int minRed;
    public int maxRed;
    public int minGreen;
    public int maxGreen;
    public int minBlue;
    public int maxBlue;

    public ColorBox(UsbHelper quantizer, int lowerIndex, int upperIndex) {
        this.quantizer = quantizer;
        this.lowerIndex = lowerIndex;
        this.upperIndex = upperIndex;
        fitBox();
    }

    /** The box's volume in colour space; bigger boxes are split first. */
    public int getVolume() {
        return (maxRed - minRed + 1) * (maxGreen - minGreen + 1) * (maxBlue - minBlue + 1);
    }

    /** Shrinks the channel bounds to the colours in the box and counts its pixels. */
    public void fitBox() {
        int[] colors = (int[]) quantizer.first;
        int[] histogram = (int[]) quantizer.second;
        int minR = Integer.MAX_VALUE, minG = Integer.MAX_VALUE, minB = Integer.MAX_VALUE;
        int maxR = Integer.MIN_VALUE, maxG = Integer.MIN_VALUE, maxB = Integer.MIN_VALUE;
        int count = 0;
        for (int i = lowerIndex; i <= upperIndex; i++) {
            int color = colors[i];
            count += histogram[color];
            int r = color >> 10 & 0x1f;
            int g = color >> 5 & 0x1f;
            int b = color & 0x1f;
            minR = Math.min(minR, r);
            maxR = Math.max(maxR, r);
            minG = Math.min(minG, g);
            maxG = Math.max(maxG, g);
            minB = Math.min(minB, b);
            maxB = Math.max(maxB, b);
        }
        minRed = minR;
        maxRed = maxR;
        minGreen = minG;
        maxGreen = maxG;
        minBlue = minB;
        maxBlue = maxB;
        population = count;
    }
}
