package libs;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;

/** The one-array map behind options and caches, against LinkedHashMap under the same puts, removals and iterator removals. */
public class SelectionStateTest {

    @Test
    public void behavesAsAnInsertionOrderedMap() {
        SelectionState<String, Integer> map = new SelectionState<>();
        Map<String, Integer> ref = new LinkedHashMap<>();
        for (int step = 0; step < 400; step++) {
            String key = "k" + (step * 7 % 23);
            switch (step % 5) {
                case 0:
                case 1:
                case 2:
                    assertEquals(ref.put(key, step), map.put(key, step));
                    break;
                case 3:
                    assertEquals(ref.remove(key), map.remove(key));
                    break;
                default:
                    // Drop every third entry through the iterators, and change one value through its entry.
                    Iterator<Map.Entry<String, Integer>> mine = map.entrySet().iterator();
                    Iterator<Map.Entry<String, Integer>> theirs = ref.entrySet().iterator();
                    for (int i = 0; theirs.hasNext(); i++) {
                        Map.Entry<String, Integer> want = theirs.next();
                        Map.Entry<String, Integer> got = mine.next();
                        assertEquals(want, got);
                        if (i % 3 == step % 3) {
                            theirs.remove();
                            mine.remove();
                        } else if (i == 1) {
                            assertEquals(want.setValue(-step), got.setValue(-step));
                        }
                    }
            }
            assertEquals(new ArrayList<>(ref.entrySet()), new ArrayList<>(map.entrySet()));
            assertEquals(ref.get(key), map.get(key));
        }
    }
}
