package libs;

import java.util.List;

/** A document element made of items, such as a table row made of cells. */
public interface ChildListSource extends ListHolder {
    List getItems();
}
