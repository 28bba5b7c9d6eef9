package libs;

import java.util.ArrayList;

/**
 * The signers read from a signing block ({@link SignerInfo}) and the errors met, for the scheme
 * the kind names.
 */
public final class SignerResult {
    public final byte kind;
    public final ArrayList signers = new ArrayList();
    public final ArrayList errors = new ArrayList();

    public SignerResult(byte kind) {
        this.kind = kind;
    }
}
