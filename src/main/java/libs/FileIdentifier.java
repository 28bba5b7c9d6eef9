package libs;

import java.util.Collection;

/**
 * The SMB2 dialects (MS-SMB2 2.2.3), in the order of their revision. {@link #UNKNOWN} marks a
 * message sent before any dialect is agreed on, and {@link #SMB_2XX} the wildcard a server answers
 * an SMB1 negotiate with.
 */
public enum FileIdentifier implements ValueSource {
    UNKNOWN(0x0000),
    SMB_2_0_2(0x0202),
    SMB_2_1(0x0210),
    SMB_2XX(0x02FF),
    SMB_3_0(0x0300),
    SMB_3_0_2(0x0302),
    SMB_3_1_1(0x0311);

    /** The dialect revision number on the wire. */
    public final int ID;

    FileIdentifier(int id) {
        this.ID = id;
    }

    /**
     * Whether this is one of the SMB 3 dialects, whose headers carry a channel sequence where the
     * SMB 2 headers carry a status, and whose messages can be encrypted.
     */
    public boolean requiresEncoding() {
        return this == SMB_3_0 || this == SMB_3_0_2 || this == SMB_3_1_1;
    }

    /**
     * Whether any of {@code dialects} is an SMB 3 dialect.
     */
    public static boolean hasSmb3Dialect(Collection<FileIdentifier> dialects) {
        for (FileIdentifier dialect : dialects) {
            if (dialect.requiresEncoding()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public long getValue() {
        return this.ID;
    }
}
