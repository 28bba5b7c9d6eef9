package libs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A table of numeric ids and the text each stands for, searchable both ways once buildIndex has
 * run.
 */
public abstract class ValueTable {
    public final Map<Integer, java.lang.String> idToValue = new LinkedHashMap<>();
    public final Map<java.lang.String, Integer> valueToId = new HashMap<>();
    /**
     * The texts in alphabetical order.
     */
    public final List<java.lang.String> valueList = new ArrayList<>();

    /**
     * Fills the reverse lookup and the sorted list from idToValue.
     */
    public void buildIndex() {
        valueToId.clear();
        valueList.clear();
        for (Map.Entry<Integer, java.lang.String> entry : idToValue.entrySet()) {
            valueToId.put(entry.getValue(), entry.getKey());
            valueList.add(entry.getValue());
        }
        Collections.sort(valueList);
    }
}
