package libs;

/**
 * The AES extra record of a ZIP entry (header id 0x9901, WinZip AE-x): the AE version (1 or 2),
 * the vendor id ("AE"), the key strength (1 128-bit, 2 192-bit, 3 256-bit) and the compression
 * method of the data under the encryption.
 */
public final class AesExtraRecord {
    public long signature;
    public int size;
    public int version;
    public String vendor;
    public int strength;
    public int method;
}
