/*
 * Presents a compiled Android resource table as a read-only tree of XML files; the table file is
 * fetched from the parent archive at rootPath. The root lists resource folders such as values-fr,
 * and each folder lists type files such as strings.xml. On first use resolveNames parses the table
 * into a FormatContext, and addEntry sorts each resource type into typeEntries, names and fileMap.
 * getItem, list and openStream strip rootPath from the path and call decode, which rebuilds the
 * XML text on each call from the cached entries, using formatEntry for plain values and
 * formatValue for bag items. resolveResId turns numeric ids into readable references for all of
 * these.
 */
package libs;

import android.text.TextUtils;

import com.fenbemex.ProgressListener;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

/**
 * Each instance covers one table file; the lazily filled fields below are built on first use and
 * afterwards only read.
 */
public final class FtpHandler extends ArchiveOptions {

    /**
     * Splits a path that contains a ".arsc/" segment, with the extension matched
     * case-insensitively, into parent directory, base name, extension and remainder;
     * "/a/resources.arsc/values/strings.xml" gives "/a", "resources", "arsc" and
     * "values/strings.xml".
     */
    public static final Pattern ARSC_PATTERN = Pattern.compile("(.*?)/([^/]+)\\.(?i)(arsc)/(.*?)$");
    /**
     * Supplies the raw table file; resolveNames asks it for the item at rootPath and opens that
     * item at offset 0.
     */
    public final ArchiveOptions parent;
    /**
     * Full path of the table file; incoming paths are expected to start with it, and this prefix
     * is cut off before lookup.
     */
    public final String rootPath;
    /**
     * Parsed table, null until the first resolveNames call and then reused for every later lookup
     * and id resolution.
     */
    public FormatContext context;
    /**
     * Maps a plural type file name such as "strings" to a map from folder name, for example
     * "values-fr", to the ordered set of entries written into that file.
     */
    public final HashMap typeEntries;
    /**
     * Folder names that hold at least one entry; this set is returned for the root listing.
     */
    public final HashSet names;
    /**
     * Maps each folder name to the names of the type files it contains, such as "strings.xml".
     */
    public final HashMap fileMap;
    /**
     * Read only by openThumbnail, which returns null unless this is set.
     */
    public final boolean remoteOrCloud;

    /**
     * The collections start empty and are filled lazily by resolveNames, so construction does no
     * parsing.
     */
    public FtpHandler(String type, ArchiveOptions parent) {
        this.typeEntries = new HashMap();
        this.names = new HashSet();
        this.fileMap = new HashMap();
        remoteOrCloud = StorageRegistry.isRemoteOrCloud(type);
        StringUtils2.getFileExtension(type);
        this.parent = parent;
        this.rootPath = type;
    }

    @Override
    public final FileInfo getItem(String path) {
        // The path after rootPath goes to decode; a path with no dot, including the empty one,
        // comes back as a directory.
        DecoderState result = decode(path.substring(rootPath.length()));
        return result != null ? createInfo(path, result) : null;
    }

    @Override
    public final int getBufferSize() {
        return 65536;
    }

    @Override
    public final String getRootPath() {
        return rootPath;
    }

    /**
     * Nothing is cached per path, so there is nothing to invalidate; decode regenerates the
     * content on each call.
     */
    @Override
    public final void invalidate(String path) {
    }

    @Override
    public final boolean isCached(boolean writeable) {
        // Reports uncached and, below, not writable, whatever the argument.
        return false;
    }

    @Override
    public final boolean isWritable(boolean aggressive) {
        return false;
    }

    @Override
    public final String normalizePath(String path) {
        return path;
    }

    @Override
    public final String getLabel() {
        return null;
    }

    @Override
    public final void addEntries(ArrayList oLst, String location, FileOperationListener pl) {
        // The view is read-only: this method and the other write operations throw the shared
        // unsupported exception instead of changing anything.
        throw ArchiveOptions.unsupported();
    }

    @Override
    public final FileInfo createFile(String name, ProgressListener pl, int ioAction) {
        throw ArchiveOptions.unsupported();
    }

    @Override
    public final boolean deleteEntries(List items, ProgressListener pl) {
        throw ArchiveOptions.unsupported();
    }

    @Override
    public final boolean deleteFile(FileInfo fi, int position, ProgressListener pl, boolean isFilter) {
        throw ArchiveOptions.unsupported();
    }

    @Override
    public final FileInfo writeStream(StreamFetcher fi, long size, String name, ProgressListener pl, Properties props, boolean extract) {
        throw ArchiveOptions.unsupported();
    }

    @Override
    public final InputStream openThumbnail(int ioAction, int offset, String location) {
        try {
            // Only remote or cloud sources get a thumbnail stream; any failure while opening it is
            // swallowed and reported as null.
            if (remoteOrCloud) {
                return getStream(16384, 0L, FileInfo.create(location, "", this, false));
            }
            return null;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public final FileInfo rename(FileInfo fi, String newName) {
        throw ArchiveOptions.unsupported();
    }

    @Override
    public final FileInfo list(String path, ItemType gv) {
        // On the root path subPath is empty and the loop walks folder names; on a folder path it
        // walks that folder's type file names.
        String subPath = path.substring(rootPath.length());
        Thread currentThread = Thread.currentThread();

        Iterator it = resolveNames(subPath).iterator();
        while (it.hasNext()) {
            String name = (String) it.next();
            // An interrupted thread ends the scan early, and the method then returns null as if
            // nothing matched.
            if (currentThread.isInterrupted()) {
                break;
            }

            // Child paths are joined with "/", so decode sees "/values" for a folder under the
            // root (no dot, a directory) or "/values/strings.xml" for a file under "/values".
            DecoderState result = decode(new StringBuilder(String.valueOf(subPath)).append("/").append(name).toString());
            FileInfo found = createInfo(new StringBuilder(String.valueOf(path)).append("/").append(name).toString(), result);
            // The first child that the ItemType accepts is returned, and later children are not
            // examined.
            if (gv.isGvType(found)) {
                return found;
            }
        }
        return null;
    }

    @Override
    public final void compress(ProgressListener pl, String path, ArrayList out, List re, Pattern pattern, ScanOptions opt) {
        throw ArchiveOptions.unsupported();
    }

    @Override
    public final FileInfo writeFile(FileInfo src, String dir, boolean move, ProgressListener pl, Properties props) {
        throw ArchiveOptions.unsupported();
    }

    @Override
    public final FileInfo moveTo(FileInfo src, String dir, ProgressListener pl) {
        throw ArchiveOptions.unsupported();
    }

    @Override
    public final boolean extractTo(ProgressListener pl, String dir, boolean open, boolean expandFallback) {
        ArrayList extractedPaths = new ArrayList();

        // Resolving the names forces the table to be parsed before any extraction work starts.
        Iterator<String> it = this.resolveNames(dir.substring(this.rootPath.length())).iterator();
        ConnectionManager.get(dir);
        new Properties();

        while (it.hasNext()) {
            String name = it.next();

            // Progress is reported once per resolved name, each time with a null item.
            if (pl != null) {
                pl.onProgressFi(null);
            }
        }
        // Each collected path is extracted recursively on its own. A failure is logged and the
        // loop moves on, and the method returns true whatever happens.
        if (extractedPaths.size() > 0) {
            Iterator it2 = extractedPaths.iterator();
            while (it2.hasNext()) {
                String name = (String) it2.next();
                try {
                    AppLog.debugFormat("Explorer", "EXTRACT", name);
                    ArchiveWalker.extract(name, PathUtils.toLowerName(name), null, null, true, true);
                } catch (Throwable t) {
                    AppLog.errorFormat("Explorer", "RECURSIVE", StringUtils2.stackTrace(t));
                }
            }
        }
        return true;
    }

    @Override
    public final InputStream openStream(int ioAction, long offset, FileInfo location) {
        try {
            DecoderState result = decode(location.path.substring(rootPath.length()));
            if (result != null) {
                // The bytes are UTF-8, the same encoding createInfo uses for the size, so offset
                // counts bytes, not characters.
                byte[] bytes = StringUtils2.toBytesSafely(result.content.toString(), CharsetHolder.utf8);
                ByteSource2 byteArrayInputStream = new ByteSource2(bytes);
                IoUtils.skipFully(byteArrayInputStream, offset);
                return byteArrayInputStream;
            }
        } catch (Throwable e) {
            AppLog.errorDefault(StringUtils2.stackTrace(e));
        }
        return null;
    }

    /**
     * Sorts one resource type into the folder and file tree. The folder base comes from the switch
     * below, the file name from the type name made plural, and the folder qualifiers from locale,
     * density and version.
     */
    public final void addEntry(IvMaterial entry) {
        String type = "values";
        String str = entry.type;
        // Types not listed here, such as string or attr, stay in the "values" folder;
        // "interpolator" shares the "anim" folder with "anim".
        switch (str) {
            case "anim":
            case "interpolator":
                type = "anim";
                break;
            case "drawable":
                type = "drawable";
                break;
            case "layout":
                type = "layout";
                break;
            case "menu":
                type = "menu";
                break;
            case "mipmap":
                type = "mipmap";
                break;
            case "raw":
                type = "raw";
                break;
            case "xml":
                type = "xml";
                break;
        }
        String type2 = entry.type;
        // Builds the plural file name: "string" becomes "strings" and "interpolator" becomes
        // "interpolators", while a type that already ends in s is kept as is.
        if (!type2.endsWith("s")) {
            type2 = type2 + "s";
        }
        if (!typeEntries.containsKey(type2)) {
            typeEntries.put(type2, new HashMap());
        }
        Map entries = (Map) typeEntries.get(type2);
        Locale locale = entry.locale;
        int i = entry.density;
        char b = entry.version;
        String qualifier = ResHelper.localeToQualifier(locale);
        // The folder key is the base, then "-" and the locale qualifier when there is one, then
        // the density suffix, then "-v" and the version when it is above zero. A French type at
        // version 21 gives "values-fr", then the density suffix, then "-v21".
        String result = (qualifier.length() > 0 ? BuilderUtil.join(type, "-", qualifier) : type).concat(AppContext.densitySuffix(i));
        if (b > 0) {
            result = new StringBuilder(result).append("-v").append((int) b).toString();
        }
        String key = result;

        // Several types can map to the same folder and file. Their entries accumulate in one
        // LinkedHashSet, so table order is kept and equal entries appear once.
        if (!entries.containsKey(key)) {
            entries.put(key, new LinkedHashSet());
        }

        Set files = (Set) entries.get(key);
        for (int i2 = 0; i2 < entry.entries.length; i2++) {
            ResourceEntry2 file = entry.getEntry(i2);
            // Null slots in the type are skipped, so a type with only null entries adds nothing.
            if (file != null) {
                files.add(file);
            }
        }
        // The folder is listed once the shared set for this folder and file holds any entry,
        // including entries added earlier by another type with the same key.
        if (files.size() > 0) {
            names.add(key);
            if (!fileMap.containsKey(key)) {
                fileMap.put(key, new LinkedHashSet());
            }

            Set namesSet = (Set) fileMap.get(key);
            // File names are kept in a set, so a folder lists each type file once even when many
            // types feed it.
            namesSet.add(type2 + ".xml");
        }
    }

    // Parses the resource table on first use; a blank path lists the folders, "/folder" lists its files.
    public final Set resolveNames(String path) {
        try {
            // The table is parsed on the first call only; a failure here reaches the catch below
            // and is rethrown unchecked.
            if (context == null) {
                FileInfo info = parent.getItem(rootPath);
                FileOperation explorer = new FileOperation(FileFormatUtils.createCodec(info.openAt(0L), info.getDeviceType()));
                explorer.readArchive();
                FormatContext formatContext = ((FormatContext) explorer.engine);
                context = formatContext;
            }
            // Entries are sorted only while typeEntries is empty, so a table with no types is
            // walked again on each call.
            if (typeEntries.size() == 0) {
                Iterator it = ((HashMap) context.packages).values().iterator();
                while (it.hasNext()) {
                    Iterator it2 = ((ResourcePackage) it.next()).types.values().iterator();
                    while (it2.hasNext()) {
                        List list = (List) it2.next();
                        Iterator it3 = list.iterator();
                        while (it3.hasNext()) {
                            addEntry(IvMaterial.from((ResourceType) it3.next()));
                        }
                    }
                }
            }

            // A blank path returns the names field itself, not a copy.
            if (StringUtils2.isBlank(path)) {
                return names;
            } else if (path.lastIndexOf("/") == 0) {
                return (Set) fileMap.get(path.substring(1));
            } else {
                // Deeper paths such as "/values/strings.xml" are rejected here.
                throw new IllegalArgumentException("#1");
            }
        } catch (Throwable e) {
            // Every failure, including the rejection above, is rethrown as a plain Exception that
            // carries only the message and needs no throws clause.
            throw sneakyThrow(new Exception(StringUtils2.errorMessage(e)));
        }
    }

    /**
     * Produces a readable reference for a resource id. An entry in the parsed table wins, then the
     * platform id tables, then a hexadecimal fallback.
     */
    public final String resolveResId(long resId) {
        String name;
        String pkg;
        List entries = this.context.getEntries(resId);
        // Only the first matching table entry is used.
        if (entries.size() > 0) {
            ResourceTableEntry entry = (ResourceTableEntry) entries.get(0);
            pkg = entry.key.name;
            name = entry.spec.key;
            return "@" + pkg + "/" + name;
        }
        // Default text, for example "Res:0x7f010005" for an id that neither the table nor the
        // platform tables know.
        name = "Res:0x" + Long.toHexString(resId);
        // Only ids that fit a non-negative int are looked up in the platform tables. 0xFFFFFFFF
        // (4294967295) skips them and ends as "Res:0xffffffff".
        if (resId <= 2147483647L) {
            int resId2 = (int) resId;
            pkg = (String) AndroidIds.getAndroidIds().get(resId2);
            if (pkg != null) {
                // A hit in the primary platform table gives "android:" plus the name with no "@";
                // only the fallback table gives the "@android/" form.
                name = "android:" + pkg;
            } else {
                String fallback = AndroidIds.getAndroidIdsFallback().get(resId2);
                if (fallback != null) {
                    return "@android/" + fallback;
                }
            }
        }

        return name;
    }

    // Builds the XML text of one "/folder/type.xml" entry from the parsed resource table.
    public final DecoderState decode(String path) {
        try {
            // Makes sure the table is parsed and sorted before the lookups below.
            resolveNames("");
            DecoderState result = new DecoderState();
            // lastIndexOf(46) finds the last '.'. A path without one, such as the root "" or the
            // folder "/values", is a directory and gets no content.
            int dotPos2 = path.lastIndexOf(46);
            if (dotPos2 < 0) {
                result.root = true;
                path.substring(1);
                return result;
            }
            // For "/values-fr/strings.xml" the leading slash and the extension are dropped, giving
            // folder "values-fr" and fileType "strings".
            String path2 = path.substring(1, dotPos2);
            String folder = path2.substring(0, path2.indexOf(47));
            String fileType = path2.substring(path2.indexOf(47) + 1);
            // An unknown type or folder makes a lookup return null. The next call then throws, and
            // the catch turns that into a null result.
            Set entries = (Set) ((Map) this.typeEntries.get(fileType)).get(folder);
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");

            Iterator it = entries.iterator();
            while (it.hasNext()) {
                ResourceEntry2 entry = (ResourceEntry2) it.next();
                // Bag entries are written as an element with one child per item; every other entry
                // becomes a single line from formatEntry.
                if (entry instanceof ResourceMapEntry) {
                    // The element tag is the file type without its last letter, so "styles" gives
                    // "style" and "arrays" gives "array".
                    String tag = fileType.substring(0, fileType.length() - 1);
                    // Styles and attrs get their opening tag from formatValue on the first item,
                    // because that tag depends on the parent or on the first item's value.
                    if (!fileType.equals("styles") && !fileType.equals("attrs")) {
                        sb.append("\t<" + tag + " name=\"" + entry.key + "\">\n");
                    }
                    // Both objects are shared with formatValue across the items of this one entry:
                    // firstFlag marks the first item and attrType collects the child tag name.
                    AtomicBoolean firstFlag = new AtomicBoolean(true);
                    StringBuilder attrType = new StringBuilder();
                    LongBitSet[] mapEntries = ((ResourceMapEntry) entry).resourceTableMaps;
                    int i = mapEntries.length;
                    int hasValue = 0;
                    int count = 0;
                    while (count < i) {
                        sb.append(formatValue(mapEntries[count], (ResourceMapEntry) entry, fileType, tag, attrType, firstFlag));
                        count++;
                        hasValue = 1;
                    }
                    // A style with no items still needs an opening tag. It is written here, with
                    // the parent when the narrowed id is positive.
                    if (hasValue == 0 && fileType.equals("styles")) {
                        int parentId = (int) ((ResourceMapEntry) entry).parent;
                        sb.append(parentId > 0 ? String.format("\t<%s name=\"%s\" parent=\"%s\">\n", tag, entry.key, resolveResId(parentId)) : String.format("\t<%s name=\"%s\">\n", tag, entry.key));
                        hasValue = 1;
                    }
                    // The closing tag is written whenever an opening tag was written; an attr
                    // without items writes neither.
                    if (hasValue != 0 || !fileType.equals("attrs")) {
                        sb.append("\t</" + tag + ">\n");
                    }
                } else {
                    String line = formatEntry(entry, fileType);
                    if (line != null) {
                        sb.append(line);
                    }
                }
            }

            // The document is closed after the last entry even when the set was empty, which gives
            // an empty resources element.
            sb.append("</resources>");
            ViewUtils.normalizeLines(sb);
            result.content = sb;
            return result;
        } catch (Throwable e) {
            AppLog.errorTagged("Explorer", StringUtils2.errorMessage(e));
            return null;
        }
    }

    /**
     * Writes one simple value as a line of XML; an entry without a value writes nothing.
     */
    public final String formatEntry(ResourceEntry2 entry, String type) {
        ResEntry value = entry.value;
        String valueStr;
        if (value instanceof IntDecValue) {
            // Integer values are read as unsigned 32-bit resource ids, so -1 becomes 0xFFFFFFFF
            // and resolves to its hex fallback text.
            valueStr = resolveResId(((IntDecValue) value).value & 0xFFFFFFFFL);
        } else if (value != null) {
            valueStr = value.format(this.context, null);
        } else {
            return null;
        }
        String xmlFormat;
        // Each listed type file has its own template. Any other type falls to the default
        // template, which writes only the name.
        switch (type) {
            case "styles":
                xmlFormat = "\t<style name=\"%s\">%s</style>\n";
                break;
            case "dimens":
                xmlFormat = "\t<dimen name=\"%s\">%s</dimen>\n";
                break;
            case "strings":
                xmlFormat = "\t<string name=\"%s\">%s</string>\n";
                break;
            case "anims":
                xmlFormat = "\t<anim name=\"%s\">%s</anim>\n";
                break;
            case "attrs":
                xmlFormat = "\t<attr name=\"%s\" format=\"%s\"></attr>\n";
                break;
            case "colors":
                xmlFormat = "\t<color name=\"%s\">%s</color>\n";
                break;
            case "bools":
                xmlFormat = "\t<bool name=\"%s\">%s</bool>\n";
                break;
            case "integers":
                xmlFormat = "\t<integer name=\"%s\">%s</integer>\n";
                break;
            case "arrays":
                xmlFormat = "\t<item>%s</item>\n";
                break;
            case "drawables":
                xmlFormat = "\t<drawable name=\"%s\">%s</drawable>\n";
                break;
            default:
                xmlFormat = "\t<item type=\"id\" name=\"%s\" />\n";
                break;
        }
        // Hex values in colors and drawables get a leading "#", so ff000000 becomes "#ff000000".
        boolean isColor = (type.equals("colors") || type.equals("drawables")) && value instanceof HexFormatter;
        if (isColor) {
            valueStr = StringHelper.concatTwo("#", valueStr);
        }
        // String.format ignores extra arguments, so a template with a single %s takes only the
        // key.
        return String.format(xmlFormat, entry.key, valueStr);
    }

    /**
     * Wraps a decode result as a file entry; a null result, from an unknown path, gives null.
     */
    public final FileInfo createInfo(String path, DecoderState result) {
        if (result == null) {
            return null;
        }
        FileInfo item = FileInfo.create(path, "", this, result.root);
        // The generated content has no stored time, so the timestamp is the moment of the call.
        item.setLastModified(System.currentTimeMillis());
        if (!item.directory) {
            try {
                // The size is the UTF-8 byte count, not the character count, so it matches what
                // openStream returns. If encoding fails, the size keeps its default.
                byte[] bytes = StringUtils2.toBytesSafely(result.content.toString(), CharsetHolder.utf8);
                item.size = bytes.length;
            } catch (Throwable e) {
            }
        }
        return item;
    }

    /**
     * Renders one item of a bag. The item's key id becomes the attribute name, its value is turned
     * into the symbolic form used in XML, and the line is wrapped according to the file type.
     */
    public final String formatValue(LongBitSet longMAyBe, ResourceMapEntry mapEntry, String type, String xmlTag, StringBuilder attrType, AtomicBoolean firstFlag) {
        ResEntry dataSource = (ResEntry) longMAyBe.next;
        String valueStr = dataSource.format(this.context, null);
        // bits holds the attribute id and next holds the value, so name reads like
        // "android:gravity" when the platform table knows the id.
        String name = resolveResId(longMAyBe.bits);
        // Values printed as a raw resource id are resolved again into a readable reference.
        if (valueStr.startsWith("resourceId:0x")) {
            valueStr = resolveResId(dataSource.value);
        }

        if (dataSource instanceof IntDecValue) {
            // For these two window attributes a zero means no resource, so it is written as
            // "@null".
            if ((name.endsWith(":windowFrame") || name.endsWith(":windowContentOverlay")) && valueStr.equals("0")) {
                valueStr = "@null";
            }

        } else if (dataSource instanceof HexFormatter) {
            valueStr = "#".concat(valueStr);
        } else if (dataSource instanceof EnumValue) {
            // Enum values are matched on the attribute name's suffix, so the same attribute name
            // under any prefix is treated alike.
            if (name.endsWith(":textAlignment")) {
                // The value is matched as a whole. An unparsable value becomes -1, which is
                // written as inherit.
                int parsedValue = AppContext.parseIntOr(-1, valueStr);
                if (parsedValue == 4) {
                    valueStr = "center";
                } else if (parsedValue == 2) {
                    valueStr = "textStart";
                } else if (parsedValue == 3) {
                    valueStr = "textEnd";
                } else if (parsedValue == 1) {
                    valueStr = "gravity";
                } else if (parsedValue == 5) {
                    valueStr = "viewStart";
                } else if (parsedValue == 6) {
                    valueStr = "viewEnd";
                } else {
                    valueStr = "inherit";
                }
            } else if (name.endsWith(":textDirection")) {
                // textDirection follows the same scheme: 3 gives ltr, 4 gives rtl, and unknown or
                // unparsable values give inherit.
                int parsedValue2 = AppContext.parseIntOr(-1, valueStr);
                if (parsedValue2 == 3) {
                    valueStr = "ltr";
                } else if (parsedValue2 != 4) {
                    if (parsedValue2 == 2) {
                        valueStr = "anyRtl";
                    } else if (parsedValue2 == 5) {
                        valueStr = "locale";
                    } else if (parsedValue2 == 1) {
                        valueStr = "firstStrong";
                    } else if (parsedValue2 == 6) {
                        valueStr = "firstStrongLtr";
                    } else if (parsedValue2 == 7) {
                        valueStr = "firstStrongRtl";
                    } else {
                        valueStr = "inherit";
                    }
                } else {
                    valueStr = "rtl";
                }

            } else if (!name.endsWith(":layoutDirection")) {
                if (name.endsWith(":ellipsize")) {
                    // The stored value is one above the enum ordinal it names, so 1 is subtracted.
                    // A value of 0 or an unparsable value (-1) becomes -1 or -2, matches no
                    // ordinal and gives "none".
                    int ellipsize = AppContext.parseIntOr(-1, valueStr) - 1;
                    if (ellipsize == TextUtils.TruncateAt.MARQUEE.ordinal()) {
                        valueStr = "marquee";
                    } else if (ellipsize == TextUtils.TruncateAt.END.ordinal()) {
                        valueStr = "end";
                    } else if (ellipsize == TextUtils.TruncateAt.MIDDLE.ordinal()) {
                        valueStr = "middle";
                    } else if (ellipsize == TextUtils.TruncateAt.START.ordinal()) {
                        valueStr = "start";
                    } else {
                        valueStr = "none";
                    }
                } else if (name.endsWith(":layout_height") || name.endsWith(":layout_width")) {
                    // Only the two special sizes are renamed; other values, such as dimensions,
                    // pass through unchanged.
                    if (valueStr.equals("-2")) {
                        valueStr = "wrap_content";
                    } else if (valueStr.equals("-1")) {
                        valueStr = "match_parent";
                    }
                }

            } else {
                // For layoutDirection, values 1 to 3 are named, and any other value, including 0
                // and unparsable text, gives "ltr".
                int parsedValue3 = AppContext.parseIntOr(-1, valueStr);
                if (parsedValue3 == 1) {
                    valueStr = "rtl";
                } else if (parsedValue3 == 2) {
                    valueStr = "inherit";
                } else if (parsedValue3 == 3) {
                    valueStr = "locale";
                } else {
                    valueStr = "ltr";
                }
            }

        } else if (dataSource instanceof HexIntType) {
            // Gravity flags are tested as masks: relative start and end first, then center, then
            // fill or single edges. 0x11 produces only "center|", and 0x800003 only "start|"
            // because the relative bit suppresses left and right.
            if (name.endsWith(":gravity")) {
                int flags = AppContext.parseHex(valueStr);
                String gravity = "";

                if ((flags & 8388611) == 8388611) {
                    gravity = "start|";
                }

                if ((flags & 8388613) == 8388613) {
                    gravity = gravity.concat("end|");
                }

                if ((flags & 119) == 17) {
                    gravity = gravity.concat("center|");
                } else {

                    if ((flags & 112) == 16) {
                        gravity = gravity.concat("center_vertical|");
                    }
                    if ((flags & 7) == 1) {
                        gravity = gravity.concat("center_horizontal|");
                    }
                }
                if ((flags & 119) == 119) {
                    gravity = gravity.concat("fill|");
                } else {
                    if ((flags & 7) == 7) {
                        gravity = gravity.concat("fill_horizontal|");
                    } else if ((flags & 8388608) != 8388608) {
                        if ((flags & 5) == 5) {
                            gravity = gravity.concat("right|");
                        }
                        if ((flags & 3) == 3) {
                            gravity = gravity.concat("left|");
                        }
                    }
                    // Top is 0x30 and bottom is 0x50, so each test needs its own two bits, and
                    // 0x30 does not pass the bottom test.
                    if ((flags & 112) == 112) {
                        gravity = gravity.concat("fill_vertical|");
                    } else {
                        if ((flags & 48) == 48) {
                            gravity = gravity.concat("top|");
                        }
                        if ((flags & 80) == 80) {
                            gravity = gravity.concat("bottom|");
                        }
                    }
                }
                // The collected names, each ending in "|", are passed to formatFlags to build the
                // final value.
                valueStr = ChunkHeader2.formatFlags(gravity);
            } else if (name.endsWith(":windowSoftInputMode")) {
                // The soft input mode is turned into its name by a single call.
                valueStr = ChunkHeader2.softInputModeName(AppContext.parseHex(valueStr));
            } else if (name.endsWith(":imeOptions")) {
                // Each flag mask is tested independently, so one value can add several names. The
                // action in the low byte is matched as a whole value. When nothing matches, the
                // result is actionUnspecified.
                int flags = AppContext.parseHex(valueStr);
                // Example: 0x10000006 gives "flagNoExtractUi|actionDone|".
                String imeOptions = "";
                if ((flags & 1073741824) == 1073741824) {
                    imeOptions = "flagNoEnterAction|";
                }
                if ((flags & 268435456) == 268435456) {
                    imeOptions = imeOptions.concat("flagNoExtractUi|");
                }
                if ((flags & Integer.MIN_VALUE) == Integer.MIN_VALUE) {
                    imeOptions = imeOptions.concat("flagForceAscii|");
                }
                if ((flags & 134217728) == 134217728) {
                    imeOptions = imeOptions.concat("flagNavigateNext|");
                }
                if ((flags & 67108864) == 67108864) {
                    imeOptions = imeOptions.concat("flagNavigatePrevious|");
                }
                if ((flags & 33554432) == 33554432) {
                    imeOptions = imeOptions.concat("flagNoFullscreen|");
                }
                if ((flags & 16777216) == 16777216) {
                    imeOptions = imeOptions.concat("flagNoPersonalizedLearning|");
                }
                if ((flags & 536870912) == 536870912) {
                    imeOptions = imeOptions.concat("flagNoAccessoryAction|");
                }
                if ((flags & 255) == 6) {
                    imeOptions = imeOptions.concat("actionDone|");
                }
                if ((flags & 255) == 2) {
                    imeOptions = imeOptions.concat("actionGo|");
                }
                if ((flags & 255) == 5) {
                    imeOptions = imeOptions.concat("actionNext|");
                }
                if ((flags & 255) == 1) {
                    imeOptions = imeOptions.concat("actionNone|");
                }
                if ((flags & 255) == 7) {
                    imeOptions = imeOptions.concat("actionPrevious|");
                }
                if ((flags & 255) == 3) {
                    imeOptions = imeOptions.concat("actionSearch|");
                }
                if ((flags & 255) == 4) {
                    imeOptions = imeOptions.concat("actionSend|");
                }
                if (imeOptions.equals("")) {
                    imeOptions = "actionUnspecified";
                }
                valueStr = ChunkHeader2.formatFlags(imeOptions);

            } else if (name.endsWith(":scrollbars")) {
                // Scrollbar bits 0x100 and 0x200 are tested independently, so 0x300 gives
                // "horizontal|vertical|" and 0 gives "none".
                int flags = AppContext.parseHex(valueStr);
                String scrollbars = "";
                if ((flags & 256) == 256) {
                    scrollbars = "horizontal|";
                }
                if ((flags & 512) == 512) {
                    scrollbars = scrollbars.concat("vertical|");
                }
                if (scrollbars.equals("")) {
                    scrollbars = "none";
                }
                valueStr = ChunkHeader2.formatFlags(scrollbars);

            } else if (name.endsWith(":inputType")) {
                // Flags are tested as independent masks. The class (low four bits) and the
                // variation (next eight bits) are matched as whole values, so 0x90 (144) gives
                // only its own name.
                int flags = AppContext.parseHex(valueStr);
                // Example: 0x81 has class 1 and variation 0x80, giving "text|textPassword|";
                // 0x1002 gives "number|numberSigned|".
                int inputClass = flags & 15;
                int variation = flags & 4080;
                String inputType = "";
                if (inputClass == 1) {
                    inputType = "text|";
                }
                if (inputClass == 2) {
                    // A number with variation 0x10 is written as numberPassword instead of number.
                    inputType = variation == 16 ? "numberPassword|" : "number|";
                }
                if (inputClass == 2 && (flags & 4096) == 4096) {
                    inputType = inputType.concat("numberSigned|");
                }
                if (inputClass == 2 && (flags & 8192) == 8192) {
                    inputType = inputType.concat("numberDecimal|");
                }
                // The phone and date-time classes assign instead of appending; no earlier class
                // test can have matched, so nothing is lost.
                if (inputClass == 3) {
                    inputType = "phone|";
                }
                if (inputClass == 4) {
                    // In the date-time class, variation 0x10 means date only, 0x20 means time
                    // only, and any other variation gives datetime.
                    inputType = variation == 16 ? "date|" : variation == 32 ? "time|" : "datetime|";
                }
                if ((flags & 131072) == 131072) {
                    inputType = inputType.concat("textMultiLine|");
                }
                if ((flags & 262144) == 262144) {
                    inputType = inputType.concat("textImeMultiLine|");
                }
                if (inputClass == 1 && (flags & 4096) == 4096) {
                    inputType = inputType.concat("textCapCharacters|");
                }
                if (inputClass == 1 && (flags & 8192) == 8192) {
                    inputType = inputType.concat("textCapWords|");
                }
                if ((flags & 16384) == 16384) {
                    inputType = inputType.concat("textCapSentences|");
                }
                if ((flags & 524288) == 524288) {
                    inputType = inputType.concat("textNoSuggestions|");
                }
                if ((flags & 65536) == 65536) {
                    inputType = inputType.concat("textAutoComplete|");
                }
                if ((flags & 32768) == 32768) {
                    inputType = inputType.concat("textAutoCorrect|");
                }
                if (inputClass == 1 && variation == 32) {
                    inputType = inputType.concat("textEmailAddress|");
                }
                if (inputClass == 1 && variation == 48) {
                    inputType = inputType.concat("textEmailSubject|");
                }
                if (inputClass == 1 && variation == 176) {
                    inputType = inputType.concat("textFilter|");
                }
                if (inputClass == 1 && variation == 80) {
                    inputType = inputType.concat("textLongMessage|");
                }
                if (inputClass == 1 && variation == 128) {
                    inputType = inputType.concat("textPassword|");
                }
                if (inputClass == 1 && variation == 96) {
                    inputType = inputType.concat("textPersonName|");
                }
                if (inputClass == 1 && variation == 192) {
                    inputType = inputType.concat("textPhonetic|");
                }
                if (inputClass == 1 && variation == 112) {
                    inputType = inputType.concat("textPostalAddress|");
                }
                if (inputClass == 1 && variation == 64) {
                    inputType = inputType.concat("textShortMessage|");
                }
                if (inputClass == 1 && variation == 16) {
                    inputType = inputType.concat("textUri|");
                }
                if (inputClass == 1 && variation == 144) {
                    inputType = inputType.concat("textVisiblePassword|");
                }
                if (inputClass == 1 && variation == 224) {
                    inputType = inputType.concat("textWebPassword|");
                }
                if (inputClass == 1 && variation == 160) {
                    inputType = inputType.concat("textWebEditText|");
                }
                if (inputClass == 1 && variation == 208) {
                    inputType = inputType.concat("textWebEmailAddress|");
                }
                if (inputType.equals("")) {
                    inputType = "none";
                }
                valueStr = ChunkHeader2.formatFlags(inputType);
            }
        }
        // type decides the wrapper: styles write item children, attrs write a format header and
        // then enum or flag children, and any other bag writes plain item elements.
        if (type.equals("styles")) {
            // The first item of a style also writes the opening tag with an optional parent.
            // Every item uses attrType "item" as its child tag.
            if (firstFlag.get()) {
                firstFlag.set(false);
                attrType.append("item");
                int parentId = (int) mapEntry.parent;
                String parentStr = "";
                // The parent id is narrowed to int and resolved only when positive; otherwise the
                // opening tag has no parent attribute.
                if (parentId > 0) {
                    parentStr = resolveResId(parentId);
                }

                return String.format(parentStr.equals("") ? "\t<%s name=\"%s\">\n" : "\t<%s name=\"%s\" parent=\"%s\">\n", xmlTag, mapEntry.key, parentStr).concat(StringHelper.appendTwo(new StringBuilder("\t\t<").append((Object) attrType).append(" name=\"").append(name).append("\" value=\""), valueStr, "\" />\n"));
            }
            return StringHelper.appendTwo(new StringBuilder("\t\t<").append((Object) attrType).append(" name=\"").append(name).append("\" value=\""), valueStr, "\" />\n");
        } else if (type.equals("attrs")) {
            // For attrs the first item carries the format bits instead of a child. It only writes
            // the opening tag and chooses attrType for the later items.
            if (firstFlag.get()) {
                firstFlag.set(false);
                // Example: 17 sets bits 1 and 16, which builds "|reference|color", and cutting the
                // leading "|" leaves "reference|color".
                int typeFlags = AppContext.parseIntOr(-1, valueStr);
                String typeString = "";
                if ((typeFlags & 1) == 1) {
                    typeString = typeString + "|reference";
                }
                if ((typeFlags & 2) == 2) {
                    typeString = typeString + "|string";
                }
                if ((typeFlags & 4) == 4) {
                    typeString = typeString + "|integer";
                }
                if ((typeFlags & 8) == 8) {
                    typeString = typeString + "|boolean";
                }
                if ((typeFlags & 16) == 16) {
                    typeString = typeString + "|color";
                }
                if ((typeFlags & 32) == 32) {
                    typeString = typeString + "|float";
                }
                if ((typeFlags & 64) == 64) {
                    typeString = typeString + "|dimension";
                }
                if ((typeFlags & 128) == 128) {
                    typeString = typeString + "|fraction";
                }
                if (typeString.length() > 0) {
                    typeString = typeString.substring(1);
                }
                // Enum wins when both the enum and flag bits are set; with neither bit set,
                // attrType stays empty.
                if ((65536 & typeFlags) != 0) {
                    attrType.append("enum");
                } else if ((131072 & typeFlags) != 0) {
                    attrType.append("flag");
                }
                return String.format(typeString.equals("") ? "\t<%s name=\"%s\">\n" : "\t<%s name=\"%s\" format=\"%s\">\n", xmlTag, mapEntry.key, typeString);
            }
            // Later items use the tag chosen on the first item, together with the resolved name
            // and the converted value.
            return StringHelper.appendTwo(new StringBuilder("\t\t<").append((Object) attrType).append(" name=\"").append(name).append("\" value=\""), valueStr, "\" />\n");
        }
        // Bags other than styles and attrs write each converted value as a bare item element.
        return BuilderUtil.join("\t\t<item>", valueStr, "</item>\n");
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the checked exception is thrown unchanged;
        // callers write "throw sneakyThrow(...)" so the compiler treats the statement as ending
        // the method.
        throw (T) thrown;
    }
}
