package libs;

import javax.crypto.BadPaddingException;

/**
 * The calls ActivityHost answers that none of its other interfaces declare: those of its file
 * scanner role (a scan starting on a folder, each file scanned) and those of its buffered cipher
 * role (feeding bytes, finishing, output sizes, additional authenticated data).
 */
public interface ViewerListener {
    /** A scan starts at the file. */
    void onScanStart(FileInfo file);

    /** The scan reached the file. */
    void onFileScanned(FileInfo file);

    /** Processes len bytes of input, giving the number of output bytes written. */
    int processBytes(int inOff, int len, int outOff, byte[] input, byte[] output);

    /** Writes what is left of the output, giving its length. */
    int doFinal(int outOff, byte[] output) throws BadPaddingException;

    /** The block cipher underneath. */
    SymmetricBlockCipher getCipher();

    /** The output processBytes and doFinal together give for len more bytes. */
    int getOutputSize(int len);

    /** The output processBytes gives for len more bytes. */
    int getUpdateOutputSize(int len);

    /** Whether the cipher underneath does real work rather than pass bytes through. */
    boolean isNotPlainCipher();

    /** Adds len bytes of additional authenticated data. */
    void setAdditionalData(int len, int offset, byte[] data);
}
