package libs;

import java.util.List;

/** A document element made of child elements. */
public interface ListHolder {
    List getItems();
}
