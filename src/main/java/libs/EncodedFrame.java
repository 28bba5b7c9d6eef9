package libs;

public final class EncodedFrame extends BaseFrame {

    public final FrameOwner owner;

    public EncodedFrame(final FrameOwner owner, final byte flags) {
        super(flags);
        this.owner = owner;
        if (this.hasUnknownFlags()) {
            final java.lang.String s = "Unknown Encoding Flags:" + ByteFormat.format(this.flags);
            FrameLog.LOGGER.warning(owner.name + ":" + owner.path + ":" + s);
        }
        if ((this.flags & 0x80) > 0) {
            FrameLog.LOGGER.warning(owner.name + ":" + owner.path + " is compressed");
        }

        if (this.isEncrypted()) {
            FrameLog.LOGGER.warning(owner.name + ":" + owner.path + " is encrypted");
        }
        if ((this.flags & 0x20) > 0) {
            FrameLog.LOGGER.warning(owner.name + ":" + owner.path + " is grouped");
        }
    }

    public EncodedFrame(final FrameOwner owner) {
        super();
        this.owner = owner;
    }

    public boolean isEncrypted() {
        return (this.flags & 0x40) > 0;
    }

    public boolean hasUnknownFlags() {
        return (this.flags & 0x10) > 0 ||
                (this.flags & 8) > 0 || (this.flags & 4) > 0 ||
                (this.flags & 2) > 0 || (this.flags & 1) > 0;
    }
}
