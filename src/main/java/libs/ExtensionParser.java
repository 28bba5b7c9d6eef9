package libs;

import java.util.Enumeration;

/**
 * Reads the indirect-list flag of an issuing distribution point: the BOOLEAN tagged [4] in its
 * sequence, false when absent.
 */
public final class ExtensionParser {

    /** Whether the list is indirect. */
    public final boolean value;

    public ExtensionParser(boolean value) {
        this.value = value;
    }

    /**
     * Parses the issuing distribution point sequence and picks the [4] flag.
     */
    public static ExtensionParser parseBool(Style extension) {
        Layout seq = Layout.getInstance(extension);
        boolean indirect = false;
        Enumeration e = seq.getObjects();
        while (e.hasMoreElements()) {
            Width tagged = Width.getInstance(e.nextElement());
            if (tagged.tagNo == 4) {
                Style inner = tagged.getObject();
                byte[] octets = inner instanceof Page ? ((Page) inner).getOctets() : inner.getEncoded();
                if (octets.length != 1) {
                    throw new IllegalArgumentException("BOOLEAN value should have 1 byte in it");
                }
                indirect = octets[0] != 0;
            }
        }
        return new ExtensionParser(indirect);
    }
}
