/*
 * Builds its style from a tag-1 holder containing the url, when set, followed by the page, which
 * is added even if null.
 */
package libs;

public final class UrlPageToken extends Token {
    public Url url;
    public Page page;

    @Override // libs.Token
    public final Style getStyle() {
        TaggedHolder taggedHolder = new TaggedHolder((byte) 1);
        Url url2 = this.url;
        if (url2 != null) {
            taggedHolder.add(url2);
        }
        taggedHolder.add(this.page);
        return new TaggedStyle(taggedHolder);
    }
}
