package libs;

/**
 * JPEG segment types with the marker byte that follows 0xFF.
 */
public enum SegmentType {
    APP0((byte) 0xE0),
    APP1((byte) 0xE1),
    APP2((byte) 0xE2),
    APP3((byte) 0xE3),
    APP4((byte) 0xE4),
    APP5((byte) 0xE5),
    APP6((byte) 0xE6),
    APP7((byte) 0xE7),
    APP8((byte) 0xE8),
    APP9((byte) 0xE9),
    APPA((byte) 0xEA),
    APPB((byte) 0xEB),
    APPC((byte) 0xEC),
    APPD((byte) 0xED),
    APPE((byte) 0xEE),
    APPF((byte) 0xEF),
    SOF0((byte) 0xC0),
    DHT((byte) 0xC4),
    DQT((byte) 0xDB),
    DRI((byte) 0xDD),
    COM((byte) 0xFE);

    public final byte code;

    SegmentType(byte code) {
        this.code = code;
    }
}
