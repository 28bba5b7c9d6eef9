package libs;

/**
 * A setting of the SSH server kept as bits in mode: each subclass holds one kind of setting
 * (forwarding rules, SFTP extensions, directory modes) and tests its switches with isEnabled.
 */
public class BaseConfig2 {

    /** The setting's switches, one bit each. */
    public int mode;

    /**
     * Whether every bit of flag is set in mode.
     */
    public final boolean isEnabled(int flag) {
        return (this.mode & flag) == flag;
    }
}
