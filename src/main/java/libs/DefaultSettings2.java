/*
 * Hands a new ErrorLog built with byte 24 to CipherSpiBase; ofs stays 0.
 */
package libs;

public class DefaultSettings2 extends CipherSpiBase {
	public static final int ofs;
	static{ ofs=0; }
	public DefaultSettings2() {
		super(new ErrorLog((byte) 24));
	}
}
