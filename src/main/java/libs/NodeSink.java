package libs;

import java.util.HashSet;

/**
 * The conditional processing attributes of an SVG element: required features, required
 * extensions, system language, required formats and required fonts.
 */
public interface NodeSink {

    /** requiredFeatures. */
    void setNames(HashSet names);

    java.util.Set getNames();

    /** requiredExtensions. */
    void setLabel(java.lang.String label);

    java.lang.String getLabel();

    /** systemLanguage. */
    void setFlags(HashSet flags);

    java.util.Set getFlags();

    /** requiredFormats. */
    void applyDefaults(HashSet formats);

    java.util.Set getExcluded();

    /** requiredFonts. */
    void setTags(HashSet tags);

    java.util.Set getTags();
}
