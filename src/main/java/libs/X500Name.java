package libs;

import java.util.Enumeration;

/**
 * An X.500 distinguished name as a sequence of relative distinguished names, compared by the
 * canonical form of its values.
 */
public final class X500Name extends Token implements Core {

    public AttrToken[] elements;
    
    public int hashCodeCache;
    public boolean hashCalculated;

    public static final DefaultAddresses DEFAULT_FORMAT = DefaultAddresses.INSTANCE;
    public DefaultAddresses helper;


    /**
     * Returns an X500Name as is, wraps any other non-null object through Layout, and returns null
     * for null.
     */
    public static X500Name getInstance(final java.lang.Object fileInfo) {
        if (fileInfo instanceof X500Name) return (X500Name) fileInfo;
        else if (fileInfo != null) return new X500Name(Layout.getInstance(fileInfo));

        return null;
    }

    public X500Name() {
    }

    /** The name of an RFC 2253 string such as "CN=Android, O=Android, C=US". */
    public X500Name(final java.lang.String name) {
        this(Layout.getInstance(new javax.security.auth.x500.X500Principal(name).getEncoded()));
    }

    public X500Name(final Layout src) {
        this(DEFAULT_FORMAT, src);
    }

    public X500Name(DefaultAddresses fmt, final Layout src) {
        helper = fmt;
        // src.size() must equal the number of enumerated objects, or the loop overruns the array.
        elements = new AttrToken[src.size()];
        Enumeration e = src.getObjects();
        for (int i = 0; e.hasMoreElements(); i++) {
            java.lang.Object element = e.nextElement();
            AttrToken token;
            // Tokens are kept as given, other objects are wrapped in a new AttrToken, and nulls
            // stay null.
            if (element instanceof AttrToken) {
                token = (AttrToken) element;
            } else if (element != null) {
                Attr attr = Attr.getInstance(element);
                token = new AttrToken();
                token.attr = attr;
            } else {
                token = null;
            }
            elements[i] = token;
        }
    }


    @Override
    public java.lang.String toString() {
        return helper.nameToString(this);
    }

    
    @Override
    public boolean equals(java.lang.Object value) {
        // Same reference is equal. Otherwise primitive forms are compared first, then both are
        // rebuilt and compared by Addresses; any failure while rebuilding means not equal.
        if (value != this) {
            if (value instanceof X500Name || value instanceof Layout) {
              Style vector = ((Asn1Convertible) value).toPrimitive();

              if (toPrimitive().equals(vector))
                  return true;

              try {
                  X500Name format = new X500Name(Layout.getInstance(((Asn1Convertible) value).toPrimitive()));
                  return helper.areEqual(this, format);
              } catch (Exception e) {
                  return false;
              }
            }
            else return false;
        }
        return true;
    }

    
    @Override
    public int hashCode() {
        // The hash is cached after the first call, so elements must not change afterwards.
        if (hashCalculated)
            return hashCodeCache;

        hashCalculated = true;

        AttrToken[] codes = elements;

        int result = 0;
        // XOR of each type hash with its canonical value hash does not depend on element order. A
        // pair that appears twice cancels out.
        for ( int i = 0; i != codes.length; i++) {
            if (codes[i].hasMultipleItems()) {
                AttrEntry[] codes2 = codes[i].getAllItems();
                for ( int j = 0; j != codes2.length; j++)
                    result ^= codes2[j].type.id.hashCode() ^ ChunkHeader2.canonicalize(ChunkHeader2.valueToString(codes2[j].value)).hashCode();
            } else
                result ^= codes[i].getFirstItem().type.id.hashCode() ^ 
                        ChunkHeader2.canonicalize(ChunkHeader2.valueToString(codes[i].getFirstItem().value)).hashCode();
        }

        hashCodeCache = result;
        return hashCodeCache;
    }

    
    @Override
    public Style getStyle() {
        // Built from the current elements on every call.
        return new SequenceLayout(elements);
    }

}
