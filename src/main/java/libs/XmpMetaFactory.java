package libs;

import java.io.InputStream;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * This class is used to parse XMP.
 */
public abstract class XmpMetaFactory
{
    /**
     * The schema registry; null if it could not be initialized.
     */
    public static final FileOperation schemaRegistry;
    
    /**
     * The registry is built once, when the class loads. A ConfigException during setup does not
     * stop the class from loading; it leaves schemaRegistry null.
     */
    static
    {
        FileOperation registry = new FileOperation((byte) 23, false);
        registry.context = new HashMap<>();
        registry.host = new HashMap<>();
        registry.engine = new HashMap<>();
        registry.cache = Pattern.compile("[/*?\\[\\]]");
        try
        {
            registry.initNamespaces();
            registry.initAliases();
        }
        catch (ConfigException exception)
        {
            ErrorHelper.reportError("The XMPSchemaRegistry cannot be initialized!");
            // Assigning through a local lets the final field be set exactly once on both paths.
            registry = null;
        }
        schemaRegistry = registry;
    }

    /**
     * Shared parser instance, not set here.
     */
    public static XmpZeroPadding sharedParser = null;

    /**
     * This method parses the inputStream and will generate an {@link XmpMeta} object.
     * 
     * @param source
     *            the inputStream for parsing.
     * @return the xmpMeta object
     * @throws ConfigException
     *             if parsing fails.
     */
    public static XmpMeta parse(InputStream source) throws ConfigException
    {
        // Passes null options through to XmpStreamParser.
        return parse(source, null);
    }

    /**
     * This method parses the inputStream and will generate an {@link XmpMeta} object.
     * 
     * @param source
     *            the inputStream for parsing.
     * @param options
     *            the options to specify some details of parsing.
     * @return the xmpMeta object
     * @throws ConfigException
     *             if parsing fails.
     */
    public static XmpMeta parse(InputStream source, Bit24Writer options) throws ConfigException
    {
        return XmpStreamParser.parse(source, options);
    }
}
