package libs;

/**
 * A colour box over the slice START..END, inclusive, of PIXEL_CACHE.first (its distinct colours;
 * PIXEL_CACHE.second is their histogram). Pixels are packed as
 * 5-5-5 RGB: red in bits 10-14, green in 5-9, blue in 0-4.
 */
public final class BoxBounds {

	public int minR;
	public int maxR;
	public int minG;
	public int maxG;
	public int minB;
	public int maxB;
	public int count;

	public final UsbHelper PIXEL_CACHE;
	public final int START;

	public int END;

	public BoxBounds(UsbHelper pixelCache, int start, int end) {
		PIXEL_CACHE = pixelCache;
		START = start;
		END = end;
		computeBounds();
	}

	public final void computeBounds() {
		int minR = Integer.MAX_VALUE;
		int maxR = Integer.MIN_VALUE;
		int minG = Integer.MAX_VALUE;
		int maxG = Integer.MIN_VALUE;
		int minB = Integer.MAX_VALUE;
		int maxB = Integer.MIN_VALUE;
		int count = 0;
		var pixels = (int[]) PIXEL_CACHE.first;
		var counts = (int[]) PIXEL_CACHE.second;
		// If END < START, the mins stay at MAX_VALUE, the maxes at MIN_VALUE, and count at 0.
		for (int i = START; i <= END; i++) {
			int pixel = pixels[i];
			int freq = counts[pixel];
			count += freq;
			int r = (pixel >> 10) & 0x1F;
			int g = (pixel >> 5) & 0x1F;
			int b = pixel & 0x1F;
			if (r > maxR) maxR = r;
			if (r < minR) minR = r;
			if (g > maxG) maxG = g;
			if (g < minG) minG = g;
			if (b > maxB) maxB = b;
			if (b < minB) minB = b;
		}
		this.minR = minR;
		this.maxR = maxR;
		this.minG = minG;
		this.maxG = maxG;
		this.minB = minB;
		this.maxB = maxB;
		this.count = count;
	}

	/**
	 * Counts colour levels, not pixels. For example, r 3..7, g 0..0 and b 10..11 give 5*1*2 = 10.
	 */
	/** Same as {@link #getVolume()}. */
	public final int volume() { return getVolume(); }

	public final int getVolume() {
		int rangeR = maxR - minR + 1;
		int rangeG = maxG - minG + 1;
		int rangeB = maxB - minB + 1;
		return rangeR * rangeG * rangeB;
	}

}
