/*
 * Holds a format number and a range count on top of the inherited slot array, and prints all three
 * through toString.
 */
package libs;

import java.util.Arrays;

public final class RangeFormat extends BaseSlotTable {

    public int format;
    public int nRanges;

    @Override
    public final java.lang.String toString() {
        // The inherited slots array is printed as supplement; Arrays.toString gives "null" for a
        // null array.
        return new StringBuilder(RangeFormat.class.getName())
                .append("[format=")
                .append(format)
                .append(", nRanges=")
                .append(nRanges)
                .append(", supplement=")
                .append(Arrays.toString(slots))
                .append("]")
                .toString();
    }

    public RangeFormat(byte b) {
        super(b);
    }
}
