/*
 * Builds and encodes an SMB2 NEGOTIATE request body. The constructor stores the dialects, client
 * GUID, signing flag and capabilities, and adds negotiate contexts only when SMB 3.1.1 is offered.
 * encodeBody writes the fixed fields, the dialect IDs in the set's insertion order, padding to an
 * 8-byte boundary and, for 3.1.1, each context with its header.
 */
package libs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public final class Smb2NegotiateRequest extends EncodedMessage {
    public final LinkedHashSet<FileIdentifier> dialects;
    public final UUID clientGuid;
    public final boolean signingRequired;
    public final Set<Smb2GlobalCapability> capabilities;
    public final List<SmbNegotiateContext> contexts;

    public Smb2NegotiateRequest(LinkedHashSet<FileIdentifier> dialects, ArrayList ciphers, UUID clientGuid, boolean requireSigning, EnumSet<Smb2GlobalCapability> capabilities, byte[] generateNonce) {
        super(36, FileIdentifier.UNKNOWN, Smb2Command.SMB2_NEGOTIATE, 0L, 0L);
        List<SmbNegotiateContext> list;
        this.dialects = dialects;
        this.clientGuid = clientGuid;
        this.signingRequired = requireSigning;
        this.capabilities = capabilities;
        // Without 3.1.1 no contexts are sent. With it, a preauth integrity context naming SHA-512,
        // with a copy of the nonce as salt, always comes first; an encryption context carrying the
        // cipher list follows only when the encryption capability is requested.
        if (!dialects.contains(FileIdentifier.SMB_3_1_1)) {
            list = Collections.emptyList();
        } else {
            ArrayList<Smb2HashAlgorithm> hashAlgorithms = new ArrayList<>(1);
            hashAlgorithms.add(Smb2HashAlgorithm.SHA_512);
            PreauthIntegrityContext preauthContext = new PreauthIntegrityContext(Smb2ContextType.SMB2_PREAUTH_INTEGRITY_CAPABILITIES);
            preauthContext.hashAlgorithms = Collections.unmodifiableList(hashAlgorithms);
            // The array is cloned so that later changes to the caller's array do not alter the
            // salt.
            preauthContext.salt = (byte[]) generateNonce.clone();
            ArrayList<SmbNegotiateContext> mutableList = new ArrayList<>();
            mutableList.add(preauthContext);
            if (capabilities.contains(Smb2GlobalCapability.SMB2_GLOBAL_CAP_ENCRYPTION)) {
                EncryptionContext encryptionContext = new EncryptionContext(Smb2ContextType.SMB2_ENCRYPTION_CAPABILITIES);
                encryptionContext.values = ciphers;
                mutableList.add(encryptionContext);
            }
            list = mutableList;
        }
        this.contexts = list;
    }

    @Override
    public final void encodeBody(OutputBuffer outputBuffer) {
        outputBuffer.putUInt16(this.command);
        outputBuffer.putUInt16(this.dialects.size());
        // Security mode: 2 when signing is required, 1 when it is only enabled.
        outputBuffer.putUInt16(this.signingRequired ? 2 : 1);
        outputBuffer.putReserved(2);
        // Capabilities are sent only when an SMB 3 dialect is offered; otherwise the field is left
        // reserved.
        if (FileIdentifier.hasSmb3Dialect(this.dialects)) {
            outputBuffer.putUInt32(EnumLookup.toFlags(this.capabilities));
        } else {
            outputBuffer.putReserved4();
        }
        CancelChecks.writeGuid(this.clientGuid, outputBuffer);
        if (this.dialects.contains(FileIdentifier.SMB_3_1_1)) {
            // padding that aligns the negotiate contexts to 8 bytes
            int i = (8 - (((this.dialects.size() * 2) + this.command) % 8)) % 8;
            // The context offset counts from the start of the 64-byte header. With command 36 and
            // 5 dialects, 46 % 8 = 6 needs 2 padding bytes, so the offset is 10 + 100 + 2 = 112.
            outputBuffer.putUInt32((this.dialects.size() * 2L) + (this.command + 64) + i);
            outputBuffer.putUInt16(this.contexts.size());
            outputBuffer.putReserved2();
        } else {
            outputBuffer.putReserved(8);
        }
        Iterator<FileIdentifier> it2 = this.dialects.iterator();
        while (it2.hasNext()) {
            outputBuffer.putUInt16(it2.next().ID);
        }
        // The same padding follows the dialect list whether or not contexts come next, so it
        // matches the offset written above.
        int size = (this.dialects.size() * 2) + this.command;
        int i2 = size % 8;
        if (i2 > 0) {
            outputBuffer.putReserved(8 - i2);
        }
        if (this.dialects.contains(FileIdentifier.SMB_3_1_1)) {
            for (int index = 0; index < this.contexts.size(); index++) {
                SmbNegotiateContext smbNegotiateContext = this.contexts.get(index);
                OutputBuffer outputBuffer2 = new OutputBuffer();
                // Each context's data is first encoded into a separate buffer, so that its length
                // is known before the header (type ID, data length, 4 reserved bytes) is written.
                int size2 = smbNegotiateContext.getSize(outputBuffer2);
                Smb2ContextType smb2ContextType = smbNegotiateContext.negotiateType;
                outputBuffer.putUInt16((int) smb2ContextType.ID);
                outputBuffer.putUInt16(size2);
                outputBuffer.putReserved4();
                int a = outputBuffer2.available();
                outputBuffer.ensureCapacity(a);
                // Copies the unread bytes of the temporary buffer into this buffer's array once
                // ensureCapacity has made room, then advances the write position by that count.
                System.arraycopy(outputBuffer2.data, outputBuffer2.readPosition, outputBuffer.data, outputBuffer.writePosition, a);
                outputBuffer.writePosition += a;
                // Padding counts the 8-byte context header plus the data: 38 data bytes give 46,
                // so 2 padding bytes follow.
                int i3 = size2 + 8;
                // every context except the last is padded to 8 bytes
                if (index < this.contexts.size() - 1) {
                    int size3 = i3 % 8;
                    if (size3 != 0) {
                        outputBuffer.putReserved(8 - size3);
                    }
                }
            }
        }
    }
}
