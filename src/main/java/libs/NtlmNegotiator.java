package libs;

import java.util.EnumSet;

public abstract class NtlmNegotiator extends KeyUtils {
    public static final EnumSet DEFAULT_FLAGS = EnumSet.of(NegotiateFlag.NTLMSSP_NEGOTIATE_NTLM, NegotiateFlag.NTLMSSP_NEGOTIATE_UNICODE);
    public final WindowsVersionInfo callback;
    public java.util.Set flags;

    public NtlmNegotiator(java.util.Set set, WindowsVersionInfo windowsVersion2) {
        // The flags start from an empty EnumSet, so an empty set of extra flags is accepted. NTLM and
        // UNICODE are always added.
        this.flags = EnumSet.noneOf(NegotiateFlag.class);
        this.flags.addAll(set);
        this.flags.addAll(DEFAULT_FLAGS);
        this.callback = windowsVersion2;
    }
}
