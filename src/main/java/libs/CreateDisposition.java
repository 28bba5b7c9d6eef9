package libs;

public enum CreateDisposition implements ValueSource {

    FILE_SUPERSEDED(0x00000000),

    FILE_OPENED(0x00000001),

    FILE_CREATED(0x00000002),

    FILE_OVERWRITTEN(0x00000003),

    ;

    public final byte code;

    CreateDisposition(final long value) {
        this.code = (byte) value;
    }

    @Override
    public long getValue() {
        return this.code;
    }
}
