package libs;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * What the SMB client offers a server when no dialect is chosen.
 */
public final class SmbServer {

    /** Every SMB2 and SMB3 dialect the client speaks, from 2.0.2 to 3.1.1. */
    public static final List<FileIdentifier> DEFAULT_DIALECTS = Collections.unmodifiableList(Arrays.asList(
            FileIdentifier.SMB_2_0_2, FileIdentifier.SMB_2_1, FileIdentifier.SMB_3_0,
            FileIdentifier.SMB_3_0_2, FileIdentifier.SMB_3_1_1));
}
