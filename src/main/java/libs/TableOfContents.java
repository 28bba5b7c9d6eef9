package libs;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

import org.w3c.dom.Element;

/**
 * What was read from one EPUB: the package document and its folder, the manifest, the metadata,
 * the cover (the embedded thumbnail's bytes or a decoded cover image) and the chapter list. The
 * entry processor fills it while the archive's entries go by.
 */
public final class TableOfContents {

    /** Entries seen so far, by path (relative to opfDir once the manifest is read). */
    public HashMap<String, EpubEntry> entries = new HashMap<>();

    /** Manifest item ids to their normalized hrefs. */
    public HashMap<String, String> idToHref = new HashMap<>();

    /** Path of the package document, from the container or the common default. */
    public String opfPath;

    /** Folder of the package document, "" at the archive's root. */
    public String opfDir;

    /** Root element of the parsed package document, or null until it is seen. */
    public Element opfRoot;

    /** The book's metadata, built once when asked for. */
    public KeyStoreKeyLoader metadata;

    /** Every href of the manifest; null until the manifest is read. */
    public HashSet<String> manifestHrefs;

    /** Cover paths still to try, in order of preference. */
    public LinkedHashSet<String> coverHrefs;

    /** Bytes of the embedded thumbnail image, if the book has one. */
    public byte[] thumbnail;

    /** The cover decoded from one of the cover candidates. */
    public Bitmap coverImage;

    /** The chapters, nested through their children; null when none were read. */
    public List<TocEntry> chapters;
}
