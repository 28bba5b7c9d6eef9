package libs;

/**
 * Writes the file information classes that a SET_INFO only sets (MS-FSCC 2.4): kind 0 the
 * rename information, kind 1 the link information, kind 2 the end-of-file information and kind
 * 3 the disposition information.
 */
public final class InfoEncoder implements Sink {

    public final byte kind;

    public InfoEncoder(byte kind) {
        this.kind = kind;
    }

    /**
     * The FileInformationClass number of what this encoder writes.
     */
    @Override
    public int count() {
        switch (this.kind) {
            case 0:
                return 10;
            case 1:
                return 11;
            case 2:
                return 20;
            default:
                return 13;
        }
    }

    @Override
    public void process(FileInformation marker, OutputBuffer buffer) {
        switch (this.kind) {
            case 0:
            case 1:
                // Rename and link information share one layout.
                FileInfoCodecs.writeFileInfo((SizedString) marker, buffer);
                return;
            case 2:
                buffer.writeInt64(((PositionHolder) marker).position);
                return;
            default:
                // The disposition is only ever set to have the file deleted when it is closed.
                buffer.putByte((byte) 1);
        }
    }
}
