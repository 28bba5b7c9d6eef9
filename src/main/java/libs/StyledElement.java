package libs;

import java.util.List;

/** A document element made of runs, such as a styled run of text. */
public interface StyledElement extends ListHolder {
    List getRuns();

    /** The child elements, as a {@link ListHolder} gives them (the plain-text writer reads them). */
    @Override
    default List getItems() {
        return getRuns();
    }
}
