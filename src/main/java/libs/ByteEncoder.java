/*
 * Contract for turning a CipherKey into its encoded byte form.
 */
package libs;

public interface ByteEncoder {
    byte[] encode(CipherKey key);
}
