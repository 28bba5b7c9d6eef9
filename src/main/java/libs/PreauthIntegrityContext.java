package libs;

import java.util.ArrayList;
import java.util.List;

/**
 * The SMB 3.1.1 pre-authentication integrity capabilities context (MS-SMB2 2.2.3.1.1): the hash
 * algorithms offered or chosen, and a salt.
 */
public final class PreauthIntegrityContext extends SmbNegotiateContext {

    /** The hash algorithms, in the order they are offered. */
    public List<Smb2HashAlgorithm> hashAlgorithms = new ArrayList<>();
    /** The salt. */
    public byte[] salt;

    public PreauthIntegrityContext(Smb2ContextType negotiateType) {
        super(negotiateType);
    }

    /**
     * Writes HashAlgorithmCount, SaltLength, the algorithm ids and the salt, and returns how many
     * bytes that took.
     */
    @Override
    public int getSize(OutputBuffer f) {
        int start = f.writePosition;
        f.putUInt16(this.hashAlgorithms.size());
        f.putUInt16(this.salt.length);
        for (Smb2HashAlgorithm algorithm : this.hashAlgorithms) {
            f.putUInt16((int) algorithm.getValue());
        }
        f.putRawBytes(this.salt.length, this.salt);
        return f.writePosition - start;
    }

    /**
     * Reads the context's data: the algorithm ids into {@link #hashAlgorithms}, then the salt.
     */
    @Override
    public void writeBody(OutputBuffer f) throws ValidationException2 {
        EndianReader reader = f.endian;
        int count = reader.readUInt16(f);
        int saltLength = reader.readUInt16(f);
        for (int i = 0; i < count; i++) {
            this.hashAlgorithms.add((Smb2HashAlgorithm) EnumLookup.byValue(reader.readUInt16(f), Smb2HashAlgorithm.class, null));
        }
        this.salt = f.readBytes(saltLength);
    }
}
