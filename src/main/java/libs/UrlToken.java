/*
 * getStyle encodes the fields as a TaggedStyle in a fixed order. baseUrl is included only when its
 * value is nonzero. header, auth, session, referer, options and layout follow, then bits and
 * extras only when non-null.
 */
package libs;

public final class UrlToken extends Token {
    public Url baseUrl;
    public BitString bits;
    public Layout layout;
    public Extras extras;
    public AttributeCertHolder header;
    public Asn1Convertible auth;
    public TokenPair session;
    public Url referer;
    public Asn1Convertible options;

    @Override
    public final Style getStyle() {
        TaggedHolder taggedHolder = new TaggedHolder((byte) 1);
        // baseUrl must be non-null. With bits and extras null, a baseUrl value of 0 yields six
        // entries and a value of 1 yields seven.
        if (this.baseUrl.getValue().intValue() != 0) {
            taggedHolder.add(this.baseUrl);
        }
        taggedHolder.add(this.header);
        taggedHolder.add(this.auth);
        taggedHolder.add(this.session);
        taggedHolder.add(this.referer);
        taggedHolder.add(this.options);
        taggedHolder.add(this.layout);
        if (this.bits != null) {
            taggedHolder.add(this.bits);
        }
        if (this.extras != null) {
            taggedHolder.add(this.extras);
        }
        return new TaggedStyle(taggedHolder);
    }
}
