package libs;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * The NTLM negotiate message (type 1) a client sends to start the handshake: the flags it asks
 * for and, when given, its domain and workstation in the OEM character set.
 */
public final class NtlmType1Message {

    /** NTLMSSP_NEGOTIATE_OEM_DOMAIN_SUPPLIED: the message names the domain. */
    public static final int FLAG_DOMAIN_SUPPLIED = 0x00001000;

    /** NTLMSSP_NEGOTIATE_OEM_WORKSTATION_SUPPLIED: the message names the workstation. */
    public static final int FLAG_WORKSTATION_SUPPLIED = 0x00002000;

    public final String domain;
    public final int flags;
    public final String workstation;

    public NtlmType1Message(String domain, int flags, String workstation) {
        this.domain = domain == null ? "" : domain;
        this.workstation = workstation == null ? "" : workstation;
        int f = flags;
        if (this.domain.length() != 0) {
            f |= FLAG_DOMAIN_SUPPLIED;
        }
        if (this.workstation.length() != 0) {
            f |= FLAG_WORKSTATION_SUPPLIED;
        }
        this.flags = f;
    }

    /**
     * The message as sent: signature, type 1, flags, the domain and workstation buffers, then
     * the two names upper-cased in OEM (ASCII) form.
     */
    public final byte[] toByteArray() {
        byte[] domainBytes = this.domain.toUpperCase(Locale.ROOT).getBytes(StandardCharsets.US_ASCII);
        byte[] hostBytes = this.workstation.toUpperCase(Locale.ROOT).getBytes(StandardCharsets.US_ASCII);
        NtlmWriter w = new NtlmWriter(32 + domainBytes.length + hostBytes.length, 1);
        w.putInt(this.flags);
        w.putBuffer(domainBytes, 32);
        w.putBuffer(hostBytes, 32 + domainBytes.length);
        w.putBytes(domainBytes);
        w.putBytes(hostBytes);
        return w.bytes;
    }
}
