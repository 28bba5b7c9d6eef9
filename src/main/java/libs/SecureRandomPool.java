/*
 * Sets up the base provider with a BufferedBuffer over a 256-sized KeccakBase.
 */
package libs;

public class SecureRandomPool extends BaseCipherProvider {
    public SecureRandomPool() {
        super(new BufferedBuffer(new KeccakBase(256)));
    }
}
