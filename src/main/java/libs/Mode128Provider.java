/*
 * Passes a buffered CBC cipher over a Bit engine to the base, with 128 given to both the engine
 * and the base.
 */
package libs;

public class Mode128Provider extends CipherSpiBase {
	public Mode128Provider() {
		super(new BufferedCipher(new CbcEngine(new Bit((byte) 1), 128)), 128);
	}
}
