package libs;

import java.math.BigInteger;

/**
 * The prime field of the given characteristic.
 */
public final class CharacteristicField implements BigValue {
    public final BigInteger characteristic;

    public CharacteristicField(BigInteger characteristic) {
        this.characteristic = characteristic;
    }

    @Override
    public BigInteger getValue() {
        return this.characteristic;
    }

    @Override
    public int getCode() {
        return 1;
    }

    @Override
    public boolean equals(java.lang.Object obj) {
        return obj == this || obj instanceof CharacteristicField
                && this.characteristic.equals(((CharacteristicField) obj).characteristic);
    }

    @Override
    public int hashCode() {
        return this.characteristic.hashCode();
    }
}
