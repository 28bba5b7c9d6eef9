/*
 * Tag type that keeps its own class, number, encoding and set, but hands the creation of writers
 * and readers for a tag to another Asn1TagType given at construction.
 */
package libs;

import java.util.Set;

public final class DelegatingAsn1TagType extends Asn1TagType {

    public final Asn1TagType delegate;

    public DelegatingAsn1TagType(Asn1TagType standardFactory, Asn1TagClass algorithm, int typeIdentifier, Asn1Encoding keyType, Set set) {
        super(algorithm, typeIdentifier, keyType, set);
        delegate = standardFactory;
    }

    @Override
    public final Icon createWriter(Asn1Tag asn1Tag) {
        return delegate.createWriter(asn1Tag);
    }

    @Override
    public final Icon createReader(Asn1Tag tag) {
        return delegate.createReader(tag);
    }
}
