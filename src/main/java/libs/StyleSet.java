package libs;

import java.util.ArrayList;

/**
 * The CSS rules in force while an SVG element is drawn; a nested state starts with a copy.
 */
public final class StyleSet extends ArrayList<java.lang.Object> {

    public StyleSet() {
    }

    public StyleSet(StyleSet source) {
        super(source);
    }
}
