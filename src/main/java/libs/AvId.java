package libs;

/**
 * The ids of the AV pairs in the target information of an NTLM challenge (MS-NLMP 2.2.2.1).
 */
public enum AvId implements ValueSource {
    MsvAvEOL(0x0000),
    MsvAvNbComputerName(0x0001),
    MsvAvNbDomainName(0x0002),
    MsvAvDnsComputerName(0x0003),
    MsvAvDnsDomainName(0x0004),
    MsvAvDnsTreeName(0x0005),
    MsvAvFlags(0x0006),
    MsvAvTimestamp(0x0007),
    MsvAvSingleHost(0x0008),
    MsvAvTargetName(0x0009),
    MsvAvChannelBindings(0x000A);

    /** The id on the wire. */
    public final long code;
    /** Same as {@link #code}. */
    public final long id;
    /** Same as {@link #code}. */
    public final long value;

    AvId(long code) {
        this.code = code;
        this.id = code;
        this.value = code;
    }

    @Override
    public long getValue() {
        return this.code;
    }
}
