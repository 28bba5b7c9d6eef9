package libs;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * The ShareAccess of an SMB2 CREATE request (MS-SMB2 2.2.13): what other opens of the same file
 * may do while this one is open.
 */
public enum ShareAccessFlag implements ValueSource {
    FILE_SHARE_READ(0x00000001L),
    FILE_SHARE_WRITE(0x00000002L),
    FILE_SHARE_DELETE(0x00000004L);

    /** Reading, writing and deleting all shared. */
    public static final Set<ShareAccessFlag> ALL = Collections.unmodifiableSet(EnumSet.allOf(ShareAccessFlag.class));

    /** The bits of the flag. */
    public final long value;

    ShareAccessFlag(long value) {
        this.value = value;
    }

    @Override
    public long getValue() {
        return this.value;
    }
}
