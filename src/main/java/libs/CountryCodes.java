/*
 * Builds, when the class loads, a static SmallSet filled from a list of twelve two-letter region
 * codes. The set starts from the shared empty arrays with count 0, and addAll then fills it.
 */
package libs;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

public abstract class CountryCodes {
    public static final SmallSet countryCodes;

    static {
        List list = Arrays.asList(new String[]{"AO", "CV", "GQ", "FR", "GW", "LU", "MO", "MZ", "PT", "ST", "CH", "TL"});
        SmallSet set = new SmallSet();
        set.hashes = EmptyArrays.EMPTY_HASHES;
        set.values = EmptyArrays.EMPTY_VALUES;
        set.count = 0;
        if (list != null) {
            set.addAll(list);
        }
        countryCodes = set;
        Charset.forName("US-ASCII");
        Charset.forName("UTF-8");
        Charset.forName("UTF-16BE");
    }
}
