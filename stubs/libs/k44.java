package libs;

import java.io.IOException;

/**
 * An error of the SMB1 (CIFS) client made from a message alone, which jcifs's SmbException
 * does not let other packages make.
 */
public final class k44 extends IOException {
    public k44(String message) {
        super(message);
    }
}
