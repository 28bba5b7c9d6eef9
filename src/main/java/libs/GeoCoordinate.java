/*
 * Immutable latitude/longitude pair, with helpers that turn a decimal degree value into a degrees,
 * minutes and seconds string and turn three fractions back into a signed decimal value.
 */
package libs;

import java.text.DecimalFormat;

public final class GeoCoordinate {
    public final double latitude;
    public final double longitude;

    public GeoCoordinate(double d, double d2) {
        this.latitude = d;
        this.longitude = d2;
    }

    public static String formatDegrees(double d) {
        // Minutes come from the fractional part and seconds from the minutes' fraction, e.g.
        // 12.5125 gives 12, 30 and about 45, printed as 12° 30' 45".
        double abs = Math.abs(d % 1.0d) * 60.0d;
        double[] dArr = {(double) ((int) d), (double) ((int) abs), (abs % 1.0d) * 60.0d};
        DecimalFormat decimalFormat = new DecimalFormat("0.##");
        // An explicit minus is added only when whole degrees are 0, because the int cast drops the
        // sign of values between -1 and 0, e.g. -0.5 prints as -0° 30' 0".
        return (d < 0.0d && dArr[0] == 0.0d ? "-" : "") + decimalFormat.format(dArr[0]) + "° " + decimalFormat.format(dArr[1]) + "' " + decimalFormat.format(dArr[2]) + "\"";
    }

    public static Double toDecimal(Fraction degrees, Fraction minutes, Fraction seconds, boolean z) {
        // Degrees count as absolute and the sign comes only from z: 12, 30 and 45 give 12.5125, or
        // -12.5125 with z set. A NaN part returns null.
        double abs = Math.abs(degrees.doubleValue()) + (minutes.doubleValue() / 60.0d) + (seconds.doubleValue() / 3600.0d);
        if (Double.isNaN(abs)) {
            return null;
        }
        if (z) {
            return Double.valueOf(abs * -1.0d);
        }
        return Double.valueOf(abs);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || GeoCoordinate.class != obj.getClass()) {
            return false;
        }
        GeoCoordinate geoCoordinate = (GeoCoordinate) obj;
        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0.
        if (Double.compare(geoCoordinate.latitude, this.latitude) == 0 && Double.compare(geoCoordinate.longitude, this.longitude) == 0) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        long j;
        long j2 = 0;
        double d = this.latitude;
        // A zero latitude hashes as 0 bits, so 0.0 and -0.0 get the same hash; longitude below is
        // handled the same way.
        if (d != 0.0d) {
            j = Double.doubleToLongBits(d);
        } else {
            j = 0;
        }
        int i = (int) (j ^ (j >>> 32));
        double d2 = this.longitude;
        if (d2 != 0.0d) {
            j2 = Double.doubleToLongBits(d2);
        }
        return (i * 31) + ((int) (j2 ^ (j2 >>> 32)));
    }

    @Override
    public final String toString() {
        return this.latitude + ", " + this.longitude;
    }
}
