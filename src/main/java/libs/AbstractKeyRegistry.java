/*
 * Holds child entries grouped in lists keyed by AsfGuid and renders itself and its children as an
 * indented text tree. describe prints the inherited header, then gathers the children from every
 * list, sorts them together with EntryComparator and appends each child's own dump at a deeper
 * prefix, each followed by a bar line. dump calls describe with an empty second argument.
 */
package libs;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Entry that also holds child entries, kept as one list per AsfGuid key. The shared knownKeys set
 * starts with AsfGuid.DEFAULT only.
 */
public abstract class AbstractKeyRegistry extends AbstractEntry
{
    public static final HashSet knownKeys;
    /**
     * Each value is cast to a List of AbstractEntry wherever it is read, so every key must map to
     * such a list.
     */
    public final Hashtable entries;

    static
    {
        knownKeys = new HashSet();
        knownKeys.add(AsfGuid.DEFAULT);
    }

    public AbstractKeyRegistry(final AsfGuid marker11, final long n, final BigInteger bigInteger)
    {
        super(marker11, n, bigInteger);
        this.entries = new Hashtable();
    }

    @Override
    public String dump(final String s)
    {
        return this.describe(s, "");
    }

    // Returns the first entry stored under the marker if it is of the given type
    public final AbstractEntry findFirstOfType(final AsfGuid marker11, final Class clazz)
    {
        final List list = (List)this.entries.get(marker11);
        // A key with no list or an empty list gives null.
        if (list == null || list.isEmpty())
            return null;
        final AbstractEntry abstractEntry = (AbstractEntry)list.get(0);
        // Only the first entry is tested, so null is returned when it has the wrong type even if a
        // later entry in the list would match.
        if (clazz.isAssignableFrom(abstractEntry.getClass()))
            return abstractEntry;
        return null;
    }

    public final String describe(final String s, final String s2)
    {
        final String header = super.dump(s);
        final StringBuilder sb = new StringBuilder(header);
        sb.append(s2);
        sb.append(s);
        sb.append("  |");
        sb.append(LineSeparator.value);
        final ArrayList<AbstractEntry> list = new ArrayList<AbstractEntry>();
        final Iterator iterator = this.entries.values().iterator();
        // Lists from all keys are merged so the children are sorted together rather than per key.
        while (iterator.hasNext())
            list.addAll((Collection<? extends AbstractEntry>)iterator.next());
        final ArrayList list2 = new ArrayList(list);
        Collections.sort((List<Object>)list2, new EntryComparator((byte)0));
        final Iterator<AbstractEntry> iterator2 = list2.iterator();
        while (iterator2.hasNext())
        {
            // Each child is dumped with the prefix extended by "  |", so a nested registry indents
            // its own children one level further per depth.
            sb.append(iterator2.next().dump(s.concat("  |")));
            sb.append(s);
            sb.append("  |");
            sb.append(LineSeparator.value);
        }
        return sb.toString();
    }
}
