/*
 * Exif utility subtype that adds one mutable wrapped byte value.
 */
package libs;

public final class ExifSourceBlock extends ExifWebpUtils {
    public ValueWrapper byteValue;
}
