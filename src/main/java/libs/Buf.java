package libs;

public final class Buf extends SlideScroller {
    /**
     * Adds no behaviour of its own beyond passing the codec to SlideScroller.
     */
    public Buf(Codec2 codec) {
        super(codec);
    }
}
