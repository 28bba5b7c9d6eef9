/*
 * Wraps a key id byte array so identifiers compare and hash by content; keyId must be non-null
 * before equals or hashCode runs.
 */
package libs;

import java.util.Arrays;

public final class KeyIdentifier {
    public byte[] keyId;

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof KeyIdentifier) {
            return Arrays.equals(this.keyId, (byte[]) ((KeyIdentifier) obj).keyId.clone());
        }
        return false;
    }

    public final int hashCode() {
        int i = 0;
        for (int i2 = 0; i2 < this.keyId.length; i2++) {
            // Weights each byte by its index, so byte 0 never counts: {1,2,3} gives 0+2+6 = 8.
            i += this.keyId[i2] * i2;
        }
        return i;
    }

    public final String toString() {
        return "KeyIdentifier [\n" + new HexDumper().dump(this.keyId) + "]\n";
    }
}
