package libs;

import java.util.ArrayList;

/**
 * The text fields read from a file's text chunks: every comment chunk collected in order, and the
 * latest text of each single-valued field.
 */
public final class TagFields {
    public final ArrayList entries = new ArrayList();
    public String primaryText;
    public String secondaryText;
    public String defaultText;
}
