package libs;

import java.util.List;

/**
 * The SMB 3.1.1 encryption capabilities context (MS-SMB2 2.2.3.1.2): the ciphers a client
 * offers, or the one the server chose.
 */
public final class EncryptionContext extends SmbNegotiateContext {

    /** The ciphers, as {@link EncryptionCipher} constants, in order of preference. */
    public List values;

    public EncryptionContext(Smb2ContextType negotiateType) {
        super(negotiateType);
    }

    /**
     * Writes CipherCount and the cipher ids, and returns how many bytes that took.
     */
    @Override
    public int getSize(OutputBuffer f) {
        int start = f.writePosition;
        f.putUInt16(this.values.size());
        for (Object cipher : this.values) {
            f.putUInt16((int) ((ValueSource) cipher).getValue());
        }
        return f.writePosition - start;
    }

    /**
     * Reads the cipher ids into {@link #values}.
     */
    @Override
    public void writeBody(OutputBuffer f) throws ValidationException2 {
        EndianReader reader = f.endian;
        int count = reader.readUInt16(f);
        for (int i = 0; i < count; i++) {
            this.values.add(EnumLookup.byValue(reader.readUInt16(f), EncryptionCipher.class, null));
        }
    }
}
