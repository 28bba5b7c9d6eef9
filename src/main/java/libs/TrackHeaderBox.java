package libs;

import java.nio.ByteBuffer;

/**
 * write emits 64-bit times and duration for version 1 and 32-bit ones otherwise.
 */
public class TrackHeaderBox extends BinaryRecordBase {
    public long creationTime;
    public long duration;
    public int height;
    public int[] matrix;
    public long modificationTime;
    public int trackId;
    public float volume;
    public float width;

    public TrackHeaderBox(AtomContext atomContext) {
        super(atomContext);
    }

    @Override
    public final void write(ByteBuffer byteBuffer) {
        super.write(byteBuffer);
        if (this.category == 1) {
            byteBuffer.putLong(TimeConverter.toMacTime(this.creationTime) & 0xFFFFFFFFL);
            byteBuffer.putLong(TimeConverter.toMacTime(this.modificationTime) & 0xFFFFFFFFL);
            byteBuffer.putInt(this.trackId);
            byteBuffer.putLong(this.duration);
        } else {
            byteBuffer.putInt(TimeConverter.toMacTime(this.creationTime));
            byteBuffer.putInt(TimeConverter.toMacTime(this.modificationTime));
            byteBuffer.putInt(this.trackId);
            // Durations above 32 bits are truncated.
            byteBuffer.putInt((int) this.duration);
        }
        // Width is 16.16 fixed point, so 2.5 is written as 163840.
        byteBuffer.putInt((int) (this.width * 65536.0d));
        // Volume is 8.8 fixed point, so 1.0 is written as 256.
        byteBuffer.putShort((short) (this.volume * 256.0d));
        byteBuffer.put(new byte[10]);
        int index = 0;
        int[] matrixValues;
        while (true) {
            // At most nine matrix entries are written; any extra ones are ignored.
            int min = Math.min(9, this.matrix.length);
            matrixValues = this.matrix;
            if (index >= min) {
                break;
            }
            byteBuffer.putInt(matrixValues[index]);
            index++;
        }
        // Pad the matrix to nine entries
        for (int min2 = Math.min(9, matrixValues.length); min2 < 9; min2++) {
            byteBuffer.putInt(0);
        }
        byteBuffer.put(new byte[24]);
        byteBuffer.putInt(this.height);
    }

    @Override
    public final int getSize() {
        // Version 1 adds 12 bytes for the 64-bit times and duration; matrix length does not matter.
        return this.category == 1 ? 156 : 144;
    }

    @Override
    public final void read(ByteBuffer byteBuffer) {
        super.read(byteBuffer);
        byte b = this.category;
        if (b == 0) {
            this.creationTime = TimeConverter.fromMacTime(byteBuffer.getInt());
            this.modificationTime = TimeConverter.fromMacTime(byteBuffer.getInt());
            this.trackId = byteBuffer.getInt();
            this.duration = byteBuffer.getInt();
        } else if (b == 1) {
            // The 64-bit times are cut to their low 32 bits before conversion.
            this.creationTime = TimeConverter.fromMacTime((int) byteBuffer.getLong());
            this.modificationTime = TimeConverter.fromMacTime((int) byteBuffer.getLong());
            this.trackId = byteBuffer.getInt();
            this.duration = byteBuffer.getLong();
        } else {
            DocumentPartProcessor.throwRuntime("Unsupported version");
            return;
        }
        // The inverse of the fixed-point encoding in write.
        this.width = byteBuffer.getInt() / 65536.0f;
        this.volume = byteBuffer.getShort() / 256.0f;
        ByteUtils2.skipBytes(byteBuffer, 10);
        int[] values = new int[9];
        for (int i = 0; i < 9; i++) {
            values[i] = byteBuffer.getInt();
        }
        this.matrix = values;
        ByteUtils2.skipBytes(byteBuffer, 24);
        this.height = byteBuffer.getInt();
    }
}
