/*
 * Supplies an Adler32Checksum through its single createResult method.
 */
package libs;

public interface Producer {
    Adler32Checksum createResult();
}
