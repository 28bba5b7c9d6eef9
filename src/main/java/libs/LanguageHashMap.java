/*
 * Holds a language value whose code and name maps come from a shared LanguageMapCache:
 * construction accepts only the "Language" identifier, set() normalizes codes, and toString()
 * turns the stored code into its name through nameMap.
 */
package libs;

import java.nio.charset.Charset;
import java.util.Locale;
import java.util.Map;

/**
 * A hash map for language codes. toString() and equals() have been overriden
 * and will therefore not provide access to the actual value String.
 */
public class LanguageHashMap extends BaseHashMap {

    public Map nameMap = null;
    public Map codeMap = null;

    public LanguageHashMap(final String identifier,
                           final TagFrameBody containingTag,
                           final int hashmapSize) {

        super(identifier, containingTag, hashmapSize);

        //select identifier
        if (identifier.equals("Language")) {
            // The cache instance is created on first use and stored in the static field, so every
            // instance shares the same code and name maps.
            LanguageMapCache inst = LanguageMapCache.instance;
            if (inst == null) {
                inst = new LanguageMapCache();
                LanguageMapCache.instance = inst;
            }
            codeMap = inst.codes;

            if (inst == null) {
                inst = new LanguageMapCache();
                LanguageMapCache.instance = inst;
            }
            nameMap = inst.names;
        } else {
            ErrorLog.log("Hashmap " +
                    "identifier not defined in this class: " + identifier);
            // Throwing null raises a NullPointerException after the log line, so any other
            // identifier never produces an object.
            throw null;
        }
    }

    public LanguageHashMap(final LanguageHashMap copyObject) {

        super(copyObject);

        // The copy shares the same map references rather than copying the maps.
        this.nameMap = copyObject.nameMap;
        this.codeMap = copyObject.codeMap;
    }

    @Override
    public final void set(Object newVal) {
        if (newVal instanceof String) {
            // "XXX" is kept exactly; other strings are lowercased with Locale.ROOT, so "ENG"
            // becomes "eng"; non-strings are stored unchanged.
            if (newVal.equals("XXX")) {
                this.value = newVal.toString();
            } else {
                this.value = ((String) newVal).toLowerCase(Locale.ROOT);
            }
        } else {
            this.value = newVal;
        }
    }

    //Overrides Object.equals method
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LanguageHashMap) {

            LanguageHashMap object = (LanguageHashMap) obj;
            return (this.nameMap == null ? object.nameMap == null : this.nameMap.equals(object.nameMap))
                    &&
                    (this.codeMap == null ? object.codeMap
                            == null : this.codeMap.equals(object.codeMap))
                    &&
                    super.equals(obj);
        }

        return false;
    }

    //(overridden)
    @Override
    public Charset getCharset() {
        return Charsets.UTF_8;
    }

    //(overridden)
    @Override
    public String toString() {

        // A null value, or a code that nameMap does not know, yields "" and never the raw code.
        if (this.value != null && nameMap.get(this.value) != null) {
            return (String) nameMap.get(this.value);
        }

        return "";
    }
}
