package libs;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Compares names in alphabetical order for people (letters before case, accents after), keeping
 * the collation key of each name seen so that sorting long lists stays fast.
 */
public final class CollatorCache implements Comparator<String> {
    /** Names kept at most in {@link #instances}; past it the cache starts over. */
    private static final int MAX_KEYS = 4096;
    /** Collation keys by name, shared by the name comparisons of the app. */
    public static final ConcurrentHashMap<String, CollationKey> instances = new ConcurrentHashMap<>();

    public final Collator collator;

    public CollatorCache(Collator collator) {
        this.collator = collator;
    }

    /** The collator the app sorts names with: English rules, differences of case ignored. */
    public static Collator createCollator() {
        Collator collator = Collator.getInstance(Locale.ENGLISH);
        collator.setStrength(Collator.SECONDARY);
        return collator;
    }

    /** The same as {@link #createCollator()}. */
    public static Collator defaultCollator() {
        return createCollator();
    }

    /** The same as {@link #createCollator()}. */
    public static Collator getDefault() { return createCollator(); }

    private CollationKey keyOf(String name) {
        CollationKey key = instances.get(name);
        if (key == null) {
            synchronized (collator) {
                key = collator.getCollationKey(name);
            }
            if (instances.size() >= MAX_KEYS) {
                instances.clear();
            }
            instances.put(name, key);
        }
        return key;
    }

    /** A missing name (an item with no such label) sorts before every name. */
    @Override
    public int compare(String a, String b) {
        if (a == null || b == null) {
            return a == b ? 0 : (a == null ? -1 : 1);
        }
        return keyOf(a).compareTo(keyOf(b));
    }
}
