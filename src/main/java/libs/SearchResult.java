/*
 * Plain holder of public mutable fields, with no behaviour of its own.
 */
package libs;

import java.util.List;

public final class SearchResult {

    public DigestType source;
    public List entries;
    public String name;
    public boolean isOpen;
    public ViewUtils info;
}
