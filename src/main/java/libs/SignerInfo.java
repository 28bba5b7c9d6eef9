package libs;

import java.util.ArrayList;

/**
 * What a signing block says of one signer: its certificates, the content digests it signed
 * ({@link DigestEntry}), and the problems found while reading it (empty when none).
 */
public final class SignerInfo {
    public final ArrayList certificates = new ArrayList();
    public final ArrayList digests = new ArrayList();
    public final ArrayList issues = new ArrayList();
}
