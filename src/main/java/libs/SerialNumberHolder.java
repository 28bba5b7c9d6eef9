/*
 * Holds a serial number and prints it in hex inside a label.
 */
package libs;

import java.math.BigInteger;

public final class SerialNumberHolder {
	public BigInteger value;

	@Override
	public final java.lang.String toString() {
		return "SerialNumber: [" + NumberFormatting.toHexString(this.value) + "]";
	}
}
