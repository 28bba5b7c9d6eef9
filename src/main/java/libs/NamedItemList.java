/*
 * Keeps item lists under string ids, as NamedItemList entries inside a caller-owned ArrayList.
 * Static helpers look lists up by id and replace them by id.
 */
package libs;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class NamedItemList
{
    public String id;
    public AbstractList items;

    /**
     * Scans the entries in order and returns the items of the first entry whose id equals s, or
     * null when none match. An entry with a null id throws NullPointerException.
     */
    public static List findItems(String s, ArrayList arraylist)
    {
        int j = arraylist.size();
        for (int i = 0; i < j; i++)
        {
            NamedItemList nameditemlist = (NamedItemList)arraylist.get(i);
            if (nameditemlist.id.equals(s))
            {
                return nameditemlist.items;
            }
        }

        return null;
    }

    /**
     * Replaces the items of the first entry whose id equals s, or else appends a new entry. Ids
     * therefore stay unique as long as entries are only added here.
     */
    public static void putItems(ArrayList arraylist, String s, Vector vector)
    {
        int j = arraylist.size();
        for (int i = 0; i < j; i++)
        {
            NamedItemList nameditemlist = (NamedItemList)arraylist.get(i);
            if (nameditemlist.id.equals(s))
            {
                nameditemlist.items = vector;
                return;
            }
        }

        NamedItemList nameditemlist1 = new NamedItemList();
        new ArrayList();
        nameditemlist1.id = s;
        nameditemlist1.items = vector;
        arraylist.add(nameditemlist1);
    }

    @Override
    public final String toString()
    {
        // Builds a header line and then one line per item. For example, id a with two items gives
        // "ID: a, size=2" followed by each item's toString on its own line.
        Object obj = (new StringBuilder("ID: ")).append(id).append(", size=").append(items.size()).append("\n").toString();
        Object itemrecord;
        for (Iterator iterator = items.iterator(); iterator.hasNext(); obj = (new StringBuilder(((String) (obj)))).append(itemrecord).append("\n").toString())
        {
            itemrecord = iterator.next();
        }

        return ((String) (obj));
    }
}
