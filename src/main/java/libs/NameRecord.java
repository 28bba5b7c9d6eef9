/*
 * Holds one naming-table record: its platform, encoding and language ids, name id, location by
 * offset and length, and the decoded text. toString prints everything except offset and length.
 */
package libs;

public final class NameRecord {
    public int encoding;
    public int language;
    public int length;
    public int nameId;
    public int offset;
    public int platform;
    public String value;

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("platform=");
        sb.append(this.platform);
        sb.append(" pEncoding=");
        sb.append(this.encoding);
        sb.append(" language=");
        sb.append(this.language);
        sb.append(" name=");
        sb.append(this.nameId);
        sb.append(" ");
        sb.append(this.value);
        return sb.toString();
    }
}
