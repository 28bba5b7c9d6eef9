package libs;

import java.util.List;
import java.util.Map;

/**
 * The tag an HTML path step makes: the tag names it accepts (the first is the one written), its
 * attributes, whether it merges with a like element just before it, and the text written between
 * merged elements' children.
 */
public final class SelectorSpec {
    public final List names;
    public final Map attributes;
    public final boolean mergeable;
    public final String text;

    public SelectorSpec(List names, Map attributes, boolean mergeable, String text) {
        this.names = names;
        this.attributes = attributes;
        this.mergeable = mergeable;
        this.text = text;
    }
}
