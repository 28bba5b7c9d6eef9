/*
 * Keeps a session's flag byte: refreshFlags makes bit 0x20 mirror whether the session's key is in
 * SessionRegistry's enabled set and always clears 0x40. initialFlags keeps the value as
 * constructed.
 */
package libs;

public final class SessionFlags
extends BaseFlags {
    public final Session session;

    /**
     * This constructor leaves both flag bytes at their defaults and does not call refreshFlags.
     */
    public SessionFlags(Session session) {
        this.session = session;
    }

    public SessionFlags(Session session, byte value) {
        this.session = session;
        this.initialFlags = value;
        this.flags = value;
        this.refreshFlags();
    }

    public SessionFlags(Session session, AttributeFlags attributeFlags) {
        this.session = session;
        byte value = attributeFlags.flags;
        // Attribute bit 0x40 maps to 0x20 and bit 0x80 to 0x40; for example, 0xC0 maps to 0x60.
        byte mapped = (value & 0x40) != 0 ? (byte)32 : 0;
        if ((value & 0x80) != 0) {
            mapped = (byte)(mapped | 0x40);
        }
        this.initialFlags = mapped;
        this.flags = mapped;
        this.refreshFlags();
    }

    public final void refreshFlags() {
        boolean enabled = SessionRegistry.getInstance().enabledKeys.contains(this.session.key);
        byte current = this.flags;
        // For example, 0x60 becomes 0x20 when the key is enabled and 0x00 when not; all other bits
        // are kept.
        this.flags = enabled ? (byte)((byte)(current | 0x20) & 0xFFFFFFBF) : (byte)((byte)(current & 0xFFFFFFDF) & 0xFFFFFFBF);
    }
}
