package libs;

import java.util.HashMap;

/**
 * The metadata namespaces known by URI and prefix (prefixes end with ':'), and the alias names
 * that stand for properties of other namespaces.
 */
public final class NamespaceRegistry {

    private final HashMap prefixes = new HashMap();
    private final HashMap namespaces = new HashMap();
    private final HashMap aliases = new HashMap();

    public NamespaceRegistry() {
        register("http://www.w3.org/XML/1998/namespace", "xml");
        register("http://www.w3.org/1999/02/22-rdf-syntax-ns#", "rdf");
        register("http://purl.org/dc/elements/1.1/", "dc");
        register("adobe:ns:meta/", "x");
        register("http://ns.adobe.com/xap/1.0/", "xmp");
        register("http://ns.adobe.com/xap/1.0/rights/", "xmpRights");
        register("http://ns.adobe.com/xap/1.0/mm/", "xmpMM");
        register("http://ns.adobe.com/pdf/1.3/", "pdf");
        register("http://ns.adobe.com/photoshop/1.0/", "photoshop");
        register("http://ns.adobe.com/tiff/1.0/", "tiff");
        register("http://ns.adobe.com/exif/1.0/", "exif");
        register("http://ns.adobe.com/camera-raw-settings/1.0/", "crs");
        aliases.put("xmp:Author", "dc:creator");
        aliases.put("xmp:Authors", "dc:creator");
        aliases.put("xmp:Description", "dc:description");
        aliases.put("xmp:Format", "dc:format");
        aliases.put("xmp:Keywords", "dc:subject");
        aliases.put("xmp:Locale", "dc:language");
        aliases.put("xmp:Title", "dc:title");
        aliases.put("xmpRights:Copyright", "dc:rights");
        aliases.put("pdf:Author", "dc:creator");
        aliases.put("pdf:BaseURL", "xmp:BaseURL");
        aliases.put("pdf:CreationDate", "xmp:CreateDate");
        aliases.put("pdf:Creator", "xmp:CreatorTool");
        aliases.put("pdf:ModDate", "xmp:ModifyDate");
        aliases.put("pdf:Subject", "dc:description");
        aliases.put("pdf:Title", "dc:title");
        aliases.put("photoshop:Author", "dc:creator");
        aliases.put("photoshop:Caption", "dc:description");
        aliases.put("photoshop:Copyright", "dc:rights");
        aliases.put("photoshop:Keywords", "dc:subject");
        aliases.put("photoshop:Title", "dc:title");
        aliases.put("tiff:Artist", "dc:creator");
        aliases.put("tiff:Copyright", "dc:rights");
        aliases.put("tiff:DateTime", "xmp:ModifyDate");
        aliases.put("tiff:ImageDescription", "dc:description");
        aliases.put("tiff:Software", "xmp:CreatorTool");
    }

    /** The prefix registered for the namespace, or null. */
    public synchronized String prefixOf(String namespaceURI) {
        return (String) prefixes.get(namespaceURI);
    }

    /**
     * Registers the namespace under the suggested prefix, or under a numbered form of it when
     * another namespace holds that prefix; gives the prefix used. A namespace already known
     * keeps its prefix.
     */
    public synchronized String register(String namespaceURI, String suggestedPrefix) {
        String known = (String) prefixes.get(namespaceURI);
        if (known != null) {
            return known;
        }
        String base = suggestedPrefix.endsWith(":") ? suggestedPrefix.substring(0, suggestedPrefix.length() - 1) : suggestedPrefix;
        String prefix = base + ":";
        for (int i = 1; namespaces.containsKey(prefix); i++) {
            prefix = base + "_" + i + "_:";
        }
        prefixes.put(namespaceURI, prefix);
        namespaces.put(prefix, namespaceURI);
        return prefix;
    }

    /** The property that the alias name (prefix:local) stands for, or null when it is none. */
    public synchronized String aliasOf(String name) {
        return (String) aliases.get(name);
    }
}
