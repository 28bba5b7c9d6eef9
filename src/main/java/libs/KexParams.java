package libs;

import java.util.List;

/** The algorithms an SSH client offers, in order of preference, and where its random bytes come from. */
public final class KexParams {
    public List kexAlgorithms;
    public List hostKeyAlgorithms;
    public List encryption;
    public List mac;
    public List compression;
    /** Fills byte ranges with random bytes (the KEXINIT cookie). */
    public TypedDispatcher random;
}
