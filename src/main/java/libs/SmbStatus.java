package libs;

/**
 * The NTSTATUS values (MS-ERREF 2.3) an SMB2 server answers with that the client tells apart.
 * A status not listed reads as {@link #STATUS_OTHER}.
 */
public enum SmbStatus implements ValueSource {
    STATUS_SUCCESS(0x00000000L),
    STATUS_PENDING(0x00000103L),
    STATUS_NOTIFY_ENUM_DIR(0x0000010CL),
    STATUS_BUFFER_OVERFLOW(0x80000005L),
    STATUS_NO_MORE_FILES(0x80000006L),
    STATUS_INVALID_PARAMETER(0xC000000DL),
    STATUS_NO_SUCH_FILE(0xC000000FL),
    STATUS_END_OF_FILE(0xC0000011L),
    STATUS_MORE_PROCESSING_REQUIRED(0xC0000016L),
    STATUS_ACCESS_DENIED(0xC0000022L),
    STATUS_OBJECT_NAME_INVALID(0xC0000033L),
    STATUS_OBJECT_NAME_NOT_FOUND(0xC0000034L),
    STATUS_OBJECT_NAME_COLLISION(0xC0000035L),
    STATUS_OBJECT_PATH_NOT_FOUND(0xC000003AL),
    STATUS_SHARING_VIOLATION(0xC0000043L),
    STATUS_DELETE_PENDING(0xC0000056L),
    STATUS_LOGON_FAILURE(0xC000006DL),
    STATUS_FILE_IS_A_DIRECTORY(0xC00000BAL),
    STATUS_NOT_SUPPORTED(0xC00000BBL),
    STATUS_BAD_NETWORK_NAME(0xC00000CCL),
    STATUS_DIRECTORY_NOT_EMPTY(0xC0000101L),
    STATUS_NOT_A_DIRECTORY(0xC0000103L),
    STATUS_CANCELLED(0xC0000120L),
    STATUS_USER_SESSION_DELETED(0xC0000203L),
    STATUS_NETWORK_SESSION_EXPIRED(0xC000035CL),
    STATUS_OTHER(0xFFFFFFFFL);

    /** The 32-bit status value. */
    public final long value;

    SmbStatus(long value) {
        this.value = value;
    }

    @Override
    public long getValue() {
        return this.value;
    }

    /**
     * The constant for the status {@code code}, or {@link #STATUS_OTHER}.
     */
    public static SmbStatus forCode(long code) {
        return (SmbStatus) EnumLookup.byValue(code & 0xFFFFFFFFL, SmbStatus.class, STATUS_OTHER);
    }

    /**
     * Same as {@link #forCode(long)}.
     */
    public static SmbStatus statusOf(long code) {
        return forCode(code);
    }

    /**
     * Whether {@code code} has the severity bits of a success (the two high bits clear).
     */
    public static boolean isSuccess(long code) {
        return ((code >>> 30) & 3L) == 0L;
    }
}
