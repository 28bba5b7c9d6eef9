package libs;

/**
 * Kind 0 reads and writes an unsigned 32-bit int, kind 1 a 64-bit long, any other a four-entry
 * record.
 */
public final class Codec implements Sink, Reader {

    public final byte kind;

    public Codec(byte b) {
        this.kind = b;
    }

    @Override
    public int count() {
        switch (kind) {
            case 0:
                return 16;
            case 1:
                return 19;
            default:
                return 4;
        }
    }

    @Override
    public Marker2 read(OutputBuffer outputBuffer) {
        switch (kind) {
            case 0:
                IntMarker intMarker = new IntMarker();
                // The unsigned value is cast to int, so 4294967295 comes back as -1.
                intMarker.value = (int) outputBuffer.byteOrder.readUInt32(outputBuffer);
                return intMarker;
            case 1:
                LongMarker longMarker = new LongMarker();
                longMarker.value = outputBuffer.byteOrder.readInt64(outputBuffer);
                return longMarker;
            default:
                RecordMarker recordMarker = new RecordMarker(
                        CancelChecks.readEntry(outputBuffer),
                        CancelChecks.readEntry(outputBuffer),
                        CancelChecks.readEntry(outputBuffer),
                        CancelChecks.readEntry(outputBuffer),
                        outputBuffer.byteOrder.readUInt32(outputBuffer));
                // four trailing bytes are not used
                outputBuffer.skip(4);
                return recordMarker;
        }
    }

    @Override
    public void process(Marker2 marker, OutputBuffer outputBuffer) {
        switch (kind) {
            case 0:
                int i = ((IntMarker) marker).value;
                // Masking writes the int as unsigned, so -1 becomes 4294967295 and round-trips
                // with read.
                outputBuffer.writeUInt32(((long) i) & 4294967295L);
                return;
            case 1:
                long j = ((LongMarker) marker).value;
                outputBuffer.writeInt64(j);
                return;
            default:
                RecordMarker record = (RecordMarker) marker;
                CancelChecks.writeEntry(record.first, outputBuffer);
                CancelChecks.writeEntry(record.second, outputBuffer);
                CancelChecks.writeEntry(record.third, outputBuffer);
                CancelChecks.writeEntry(record.fourth, outputBuffer);
                outputBuffer.writeUInt32(record.tail);
                // Zero fills the four bytes that read skips, keeping both sides the same length.
                outputBuffer.writeUInt32(0L);
                return;
        }
    }
}
