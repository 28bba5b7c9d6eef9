package libs;

import java.io.IOException;

/**
 * A stand-in for the error of the SMB1 (CIFS) client library the network browser was written
 * against, whose build is not part of this source: a message and the NT status of the failure
 * (jcifs's SmbException carries it), or -1 when none is known.
 */
public final class k44 extends IOException {
    /** The NT status of the failure (as a signed int), or -1 when none is known. */
    public final int ID;

    public k44(String message) {
        super(message);
        this.ID = -1;
    }

    /** The error of a jcifs failure, with its NT status. */
    public k44(jcifs.smb.SmbException cause) {
        super(cause.getMessage(), cause);
        this.ID = cause.getNtStatus();
    }
}
