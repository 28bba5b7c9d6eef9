/*
 * Base for SMB2 negotiate contexts. readContext reads a 16-bit type and builds the matching
 * subclass, giving it empty lists where it needs them. readFromStream then reads the data length,
 * skips four reserved bytes, lets the subclass consume its body through writeBody, and finally
 * skips padding up to the next 8-byte boundary. Types that are unknown or have no case here throw
 * SmbProtocolException.
 */
package libs;

import java.util.ArrayList;

public abstract class SmbNegotiateContext {

    public final Smb2ContextType negotiateType;

    public SmbNegotiateContext(Smb2ContextType negotiateType) {
        super();

        this.negotiateType = negotiateType;
    }

    public static SmbNegotiateContext readContext(OutputBuffer f) throws ValidationException2 {
        final EndianReader reader = f.endian;

        final int typeInt = reader.readUInt16(f);
        final Smb2ContextType negotiateType = (Smb2ContextType) EnumLookup.byValue(typeInt, Smb2ContextType.class, null);


        final SmbNegotiateContext context;
        // A type value that matches no enum constant comes back as null and is rejected here,
        // before the switch would fail on it.
        if (negotiateType == null) {
            throw new SmbProtocolException("Unknown SMB2NegotiateContextType encountered: " + typeInt + " / " + negotiateType);
        }
        switch (negotiateType) {
            case SMB2_PREAUTH_INTEGRITY_CAPABILITIES: {
                PreauthIntegrityContext preauth = new PreauthIntegrityContext(Smb2ContextType.SMB2_PREAUTH_INTEGRITY_CAPABILITIES);
                preauth.hashAlgorithms = new ArrayList<>();
                context = preauth;
                break;
            }
            case SMB2_ENCRYPTION_CAPABILITIES: {
                EncryptionContext encryption = new EncryptionContext(Smb2ContextType.SMB2_ENCRYPTION_CAPABILITIES);
                encryption.values = new ArrayList<>();
                context = encryption;
                break;
            }
            case SMB2_COMPRESSION_CAPABILITIES: {
                CompressionContext compression = new CompressionContext(Smb2ContextType.SMB2_COMPRESSION_CAPABILITIES);
                compression.values = new ArrayList<>();
                context = compression;
                break;
            }
            case SMB2_NETNAME_NEGOTIATE_CONTEXT_ID:
                context = new NetnameContext(Smb2ContextType.SMB2_NETNAME_NEGOTIATE_CONTEXT_ID);
                break;
            // Enum values without a case of their own are rejected the same way.
            default:
                throw new SmbProtocolException("Unknown SMB2NegotiateContextType encountered: " + typeInt + " / " + negotiateType);
        }

        // The type field has already been consumed, so readFromStream starts at the data length.
        context.readFromStream(f);

        return context;
    }

    public abstract int getSize(OutputBuffer f);

    public final void readFromStream(OutputBuffer f) throws ValidationException2 {
        final EndianReader reader = f.endian;

        final int dataLength = reader.readUInt16(f);
        f.skip(4);

        // writeBody is the subclass hook that reads the context body from f.
        this.writeBody(f);

        // contexts are aligned to 8 bytes
        final int pad = dataLength % 8 == 0 ? 0 : 8 - (dataLength % 8);

        // A data length of 10 gives a pad of 6; the skip is left out when fewer bytes remain, as
        // can happen after the last context.
        if (pad > 0 && f.available() >= pad) {
            f.skip(pad);
        }
    }

    public abstract void writeBody(OutputBuffer f) throws ValidationException2;
}
