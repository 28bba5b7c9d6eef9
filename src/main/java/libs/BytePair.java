/*
 * Holds two byte arrays, left and right, exactly as they were passed in.
 */
package libs;

public final class BytePair implements PairMarker {
    public final byte[] leftBytes;

    public final byte[] rightBytes;

    public BytePair(byte[] bArr, byte[] bArr2) {
        leftBytes = bArr;
        rightBytes = bArr2;
    }
}
