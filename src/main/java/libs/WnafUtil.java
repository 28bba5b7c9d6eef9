package libs;

import java.math.BigInteger;

/**
 * Window-NAF helpers for the multiplication of curve points: the window width for a scalar's
 * length, the digits of a scalar, and the tables of odd multiples kept on a point under
 * {@link #PRECOMP_NAME}.
 */
public final class WnafUtil {
    public static final String PRECOMP_NAME = "bc_wnaf";

    /** The scalar lengths up to which widths 2, 3, 4, ... are used. */
    private static final int[] WINDOW_THRESHOLDS = {13, 41, 121, 337, 897, 2305};

    private WnafUtil() {
    }

    /** The window width for a scalar of this many bits. */
    public static int getWindowSize(int bits) {
        int width = 0;
        while (width < WINDOW_THRESHOLDS.length && bits >= WINDOW_THRESHOLDS[width]) {
            width++;
        }
        return width + 2;
    }

    /**
     * The width-w NAF of k, least significant digit first: every digit is 0 or odd with an
     * absolute value below 2^(w-1), and of any w digits in a row at most one is not 0.
     */
    public static byte[] generateWindowNaf(int width, BigInteger k) {
        if (k.signum() == 0) {
            return new byte[0];
        }
        int pow2 = 1 << width;
        int mask = pow2 - 1;
        int sign = pow2 >>> 1;
        byte[] wnaf = new byte[k.bitLength() + 1];
        boolean carry = false;
        int length = 0;
        int pos = 0;
        while (pos <= k.bitLength()) {
            if (k.testBit(pos) == carry) {
                pos++;
                continue;
            }
            k = k.shiftRight(pos);
            int digit = k.intValue() & mask;
            if (carry) {
                digit++;
            }
            carry = (digit & sign) != 0;
            if (carry) {
                digit -= pow2;
            }
            length += length > 0 ? pos - 1 : pos;
            wnaf[length++] = (byte) digit;
            pos = width;
        }
        if (wnaf.length > length) {
            byte[] trimmed = new byte[length];
            System.arraycopy(wnaf, 0, trimmed, 0, length);
            wnaf = trimmed;
        }
        return wnaf;
    }

    /** The table kept under {@link #PRECOMP_NAME}, or null when the data is none. */
    public static WnafTable getWnafTable(Object preCompInfo) {
        return preCompInfo instanceof WnafTable ? (WnafTable) preCompInfo : null;
    }

    /**
     * The table of the 2^(width-2) odd multiples of the point and their negations, kept on the
     * point; a kept table that is long enough is used again.
     */
    public static WnafTable precompute(EcPoint point, int width) {
        CipherKeyHolder curve = point.curve;
        int size = 1 << Math.max(0, width - 2);
        WnafTable table = getWnafTable(curve.getPreCompInfo(point, PRECOMP_NAME));
        if (table != null && table.preComp != null && table.preComp.length >= size) {
            return table;
        }
        EcPoint[] preComp = new EcPoint[size];
        preComp[0] = point.normalize();
        if (size > 1) {
            EcPoint twice = point.twice().normalize();
            for (int i = 1; i < size; i++) {
                preComp[i] = preComp[i - 1].add(twice).normalize();
            }
        }
        EcPoint[] preCompNeg = new EcPoint[size];
        for (int i = 0; i < size; i++) {
            preCompNeg[i] = preComp[i].negate();
        }
        table = new WnafTable();
        table.preComp = preComp;
        table.preCompNeg = preCompNeg;
        curve.setPreCompInfo(point, PRECOMP_NAME, table);
        return table;
    }

    /**
     * Precomputes the point's table, then gives the mapped point with a table made by mapping
     * each entry of the point's, so its multiples need no additions of their own.
     */
    public static EcPoint precomputeWithPointMap(EcPoint point, int width, PointMap pointMap) {
        WnafTable table = precompute(point, width);
        EcPoint mapped = pointMap.map(point);
        WnafTable mappedTable = new WnafTable();
        int size = table.preComp.length;
        mappedTable.preComp = new EcPoint[size];
        mappedTable.preCompNeg = new EcPoint[size];
        for (int i = 0; i < size; i++) {
            mappedTable.preComp[i] = pointMap.map(table.preComp[i]);
            mappedTable.preCompNeg[i] = mappedTable.preComp[i].negate();
        }
        mapped.curve.setPreCompInfo(mapped, PRECOMP_NAME, mappedTable);
        return mapped;
    }
}
