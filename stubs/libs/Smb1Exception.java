package libs;

import java.io.IOException;

/**
 * An error of the SMB1 (CIFS) client made from a message alone, which jcifs's SmbException
 * does not let other packages make.
 */
public final class Smb1Exception extends IOException {
    public Smb1Exception(String message) {
        super(message);
    }
}
