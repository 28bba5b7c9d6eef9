/*
 * Cell record built on AbstractMetadata: key, type, value, start and end offsets, a state code,
 * and a prefix and suffix that form the id and key strings. Most inherited getters return empty
 * strings, null or 0.
 */
package libs;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SheetCell extends AbstractMetadata {
    public String key;
    public String type;
    public long startOffset;
    public long endOffset;
    public String value;
    public final String prefix;
    public final String suffix;
    /**
     * 0, -1 and -2 count as no state in hasState; any other value counts as having one.
     */
    public int state;

    public SheetCell() {
        this.prefix = "";
        this.suffix = "";
    }

    /**
     * headerIndex is stored as state and uuid as suffix; prefix may be null, which getId prints as
     * empty.
     */
    public SheetCell(String key, String prefix, String value, String type, long start, long end, int headerIndex, String uuid) {
        this.key = key;
        this.prefix = prefix;
        this.value = value;
        this.type = type;
        this.startOffset = start;
        this.endOffset = end;
        this.state = headerIndex;
        this.suffix = uuid;

    }



    public final String getType() {
        return type;
    }

    public final boolean hasState() {
        switch (this.state) {
            case 0: case -2: case -1: {
                return false;
            }
        }
        return true;
    }

    /**
     * Only a cell without state gets a range, written end first: end 20 and start 5 give "20:5".
     */
    public final String getRange() {
        return hasState() ? "" : new StringBuilder().append(this.endOffset).append(":").append(this.startOffset).toString();
    }

    @Override
    public final String getLabel() {
        return "";
    }

    public final String getSummary() {
        return "";
    }

    public final String getDetails() {
        return "";
    }

    public final String getExtra() {
        return "";
    }

    public final String getId() {
        // Prefix "a" and suffix "b" give "a:b"; a null prefix gives ":b".
        return (this.prefix == null ? "" : this.prefix) + ":" + this.suffix;
    }

    public final long getEnd() {
        return this.endOffset;
    }

    @Override
    public final String getPath() {
        return null;
    }

    @Override
    public final Object[] getArgs() {
        return null;
    }

    public final String getSource() {
        return null;
    }

    public final String getValue() {
        return this.value;
    }

    public final String getParentId() {
        return null;
    }

    @Override
    public final AtomicBoolean getCancelFlag() {
        return null;
    }

    public final long getStart() {
        return this.startOffset;
    }

    /** The length of the cell's span: its end offset less its start offset. */
    @Override
    public final long getSize() {
        return this.endOffset - this.startOffset;
    }

    /** A cell carries no time of its own; 0, as for entries that have none. */
    @Override
    public final long getLastModified() {
        return 0L;
    }

    @Override
    public final String getKey() {
        // When StringUtils2.isEmpty reports the key empty the result is "", otherwise the key and
        // suffix joined by a colon.
        return StringUtils2.isEmpty(this.key) ? "" : new StringBuilder().append(this.key).append(":").append(this.suffix).toString();
    }
}
