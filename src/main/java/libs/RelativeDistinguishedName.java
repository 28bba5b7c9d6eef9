/*
 * Models one relative distinguished name as an array of AttributeValue entries. The array is built
 * either by splitting a text form on '+' or by reading an ASN.1 SET whose elements each become one
 * entry. getCanonicalName builds a normalised string once and caches it; equals and hashCode both
 * compare that string, so they stay consistent. toString instead shows the entries in their stored
 * order joined by " + ".
 */
package libs;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class RelativeDistinguishedName {

    public volatile String cachedName;
    /**
     * Entries in input order; the canonical name sorts a copy, so this order is kept.
     */
    public final AttributeValue[] avas;

    public RelativeDistinguishedName(String str) throws java.io.IOException {
        Map map = Collections.EMPTY_MAP;
        List avaList = new ArrayList(3);
        // 43 is '+'. For "CN=a+OU=b" the loop cuts off "CN=a" at index 4, and the tail "OU=b" is
        // added after the loop.
        int plusIndex = str.indexOf(43);
        int segmentStart = 0;
        int quoteCount = 0;
        int searchFrom = 0;
        while (true) {
            int index = plusIndex;
            if (index < 0) {
                break;
            }
            // Counts quote characters from the last searched position up to this '+', accumulated
            // since the current segment began.
            quoteCount = StringScanner.countQuotes(searchFrom, index, str) + quoteCount;
            // a '+' splits the RDN only when it is neither escaped nor quoted
            if (index > 0 && str.charAt(index - 1) != '\\' && quoteCount != 1) {
                String segment = str.substring(segmentStart, index);
                // An empty piece, as in "CN=a++OU=b", is rejected instead of producing an empty
                // entry.
                if (segment.length() == 0) {
                    ErrorLog.fail(TextJoiner.join("empty AVA in RDN \"", str, "\""));
                    throw null;
                }
                avaList.add(new AttributeValue(new StringReader(segment)));
                segmentStart = index + 1;
                // The quote count restarts with each new segment.
                quoteCount = 0;
            }
            searchFrom = index + 1;
            plusIndex = str.indexOf(43, searchFrom);
        }
        String lastSegment = str.substring(segmentStart);
        // A trailing '+', as in "CN=a+", leaves an empty last piece, which is rejected the same
        // way.
        if (lastSegment.length() == 0) {
            ErrorLog.fail(TextJoiner.join("empty AVA in RDN \"", str, "\""));
            throw null;
        }
        avaList.add(new AttributeValue(new StringReader(lastSegment)));
        this.avas = (AttributeValue[]) avaList.toArray(new AttributeValue[0]);
    }

    public RelativeDistinguishedName(Asn1Set asn1Set) {
        // 49 (0x31) is the SET tag
        if (asn1Set.tag != 49) {
            ErrorLog.fail("X500 RDN");
            throw null;
        }
        InputStreamReaderE reader = new InputStreamReaderE(asn1Set.getData());
        // The content read from the set must itself start with the SET tag 0x31 before its
        // elements are read.
        if ((reader.tag = (byte) reader.input.read()) != 49) {
            ErrorLog.fail("Set tag error");
            throw null;
        }
        Asn1Set[] values = reader.readValues(5);
        this.avas = new AttributeValue[values.length];
        for (int i = 0; i < values.length; i++) {
            // Each element becomes one entry, in encoded order.
            this.avas[i] = new AttributeValue(values[i]);
        }
    }

    public final String getCanonicalName() {
        String str = this.cachedName;
        // Computed on first use; concurrent callers may each compute it, and the volatile field
        // publishes the result.
        if (str == null) {
            Map map = Collections.EMPTY_MAP;
            Map map2 = Collections.EMPTY_MAP;
            AttributeValue[] attributeValueArr = this.avas;
            if (attributeValueArr.length == 1) {
                str = attributeValueArr[0].canonicalForm();
            } else {
                StringBuilder sb = new StringBuilder();
                ArrayList arrayList = new ArrayList(attributeValueArr.length);
                for (int i = 0; i < attributeValueArr.length; i++) {
                    arrayList.add(attributeValueArr[i]);
                }
                // Sorting a copy lets RDNs that list the same entries in different orders give the
                // same name, while avas keeps its order.
                Collections.sort(arrayList, Comparators.ATTRIBUTE_VALUE);
                for (int i = 0; i < arrayList.size(); i++) {
                    if (i > 0) {
                        sb.append('+');
                    }
                    sb.append(((AttributeValue) arrayList.get(i)).canonicalForm());
                }
                str = sb.toString();
            }
            this.cachedName = str;
        }
        return str;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RelativeDistinguishedName)) {
            return false;
        }
        RelativeDistinguishedName relativeDistinguishedName = (RelativeDistinguishedName) obj;
        // Different entry counts rule out equality before any canonical name is built.
        if (this.avas.length != relativeDistinguishedName.avas.length) {
            return false;
        }
        return getCanonicalName().equals(relativeDistinguishedName.getCanonicalName());
    }

    @Override
    public final int hashCode() {
        return getCanonicalName().hashCode();
    }

    @Override
    public final String toString() {
        int i = 0;
        // A single entry prints as it is; several are joined with " + " in stored order, unlike
        // the sorted, '+'-joined canonical form.
        if (this.avas.length == 1) {
            return this.avas[0].toString();
        }
        StringBuilder sb = new StringBuilder();
        while (true) {
            AttributeValue[] attributeValueArr = this.avas;
            if (i >= attributeValueArr.length) {
                return sb.toString();
            }
            if (i != 0) {
                sb.append(" + ");
            }
            sb.append(attributeValueArr[i].toString());
            i++;
        }
    }
}
