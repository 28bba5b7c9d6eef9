package libs;

/**
 * The holder of an attribute certificate (the {@code header} of {@link UrlToken}): who the
 * attributes belong to, given by any of the issuer and serial of a base certificate, the entity's
 * names, or a digest of the holder's object. Each part is optional and goes under its own
 * implicit context tag, [0], [1] and [2].
 */
public final class AttributeCertHolder extends Token {
    /** [0]: the issuer and serial number of the holder's public-key certificate, or null. */
    public final Asn1Convertible baseCertificateId;
    /** [1]: the holder's general names, or null. */
    public final Asn1Convertible entityName;
    /** [2]: a digest of the holder's object, or null. */
    public final Asn1Convertible objectDigestInfo;

    public AttributeCertHolder(Asn1Convertible baseCertificateId, Asn1Convertible entityName, Asn1Convertible objectDigestInfo) {
        this.baseCertificateId = baseCertificateId;
        this.entityName = entityName;
        this.objectDigestInfo = objectDigestInfo;
    }

    /** The parts that are present, in tag order, each under its implicit context tag. */
    @Override
    public final Style getStyle() {
        TaggedHolder taggedHolder = new TaggedHolder((byte) 1);
        if (this.baseCertificateId != null) {
            taggedHolder.add(new StyleWidth(false, 0, this.baseCertificateId));
        }
        if (this.entityName != null) {
            taggedHolder.add(new StyleWidth(false, 1, this.entityName));
        }
        if (this.objectDigestInfo != null) {
            taggedHolder.add(new StyleWidth(false, 2, this.objectDigestInfo));
        }
        return new SequenceStyle(taggedHolder);
    }
}
