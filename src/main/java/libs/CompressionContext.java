package libs;

import java.util.List;

/**
 * The SMB 3.1.1 compression capabilities context (MS-SMB2 2.2.3.1.3): the compression
 * algorithms offered or chosen.
 */
public final class CompressionContext extends SmbNegotiateContext {

    /** The algorithms, as {@link CompressionMethod} constants. */
    public List values;

    public CompressionContext(Smb2ContextType negotiateType) {
        super(negotiateType);
    }

    /**
     * Writes CompressionAlgorithmCount, the padding, the flags and the algorithm ids, and returns
     * how many bytes that took.
     */
    @Override
    public int getSize(OutputBuffer f) {
        int start = f.writePosition;
        f.putUInt16(this.values.size());
        f.putReserved2();
        f.putReserved4();
        for (Object method : this.values) {
            f.putUInt16((int) ((ValueSource) method).getValue());
        }
        return f.writePosition - start;
    }

    /**
     * Reads the algorithm ids into {@link #values}.
     */
    @Override
    public void writeBody(OutputBuffer f) throws ValidationException2 {
        EndianReader reader = f.endian;
        int count = reader.readUInt16(f);
        f.skip(2);
        f.skip(4);
        for (int i = 0; i < count; i++) {
            this.values.add(EnumLookup.byValue(reader.readUInt16(f), CompressionMethod.class, null));
        }
    }
}
