/*
 * Called once per archive file to build up an EPUB TableOfContents incrementally, since files can
 * arrive in any order. It reads the thumbnail, follows container.xml to the package document,
 * parses that document, builds the Dublin Core metadata once, then reads the manifest and cover
 * candidates. Each later file is checked against the remaining cover candidates. Each
 * non-directory file is finally stored in book.entries under its path relative to the package
 * folder. The book object carries all state between calls, and flag bits choose which parts are
 * gathered.
 */
package libs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class EpubEntryProcessor extends ItemType {
    /**
     * Shared accumulator that successive calls fill in.
     */
    public final TableOfContents book;
    /**
     * Length of the archive folder prefix stripped from each file path, together with one
     * separator character.
     */
    public final int prefixLength;
    public final byte flags;
    public final int mode;
    public final int options;

    /**
     * Only the low byte of flags is kept. Bit 8 asks for the thumbnail or cover, and bits 2 and 4
     * ask for metadata.
     */
    public EpubEntryProcessor(TableOfContents book, int prefixLength, int flags, int mode, int options) {
        super();
        this.book = book;
        this.prefixLength = prefixLength;
        this.flags = (byte) flags;
        this.mode = mode;
        this.options = options;
    }

    @Override
    public final boolean isGvType(FileInfo file) {
        if (!file.directory) {
            EpubEntry entry = new EpubEntry();
            entry.file = file;
            entry.path = file.path.substring(prefixLength + 1);
            if ((flags & 8) != 0) {
                if (entry.path.equalsIgnoreCase("Thumbnails/thumbnail.png")) {
                    book.thumbnail = entry.read();
                    // The match is case-insensitive. When only bit 8 is set, a thumbnail is enough
                    // and nothing else is recorded.
                    if (flags == 8) {
                        return true;
                    }
                }
            }
            EpubEntry actualEntry = entry;
            if (!"META-INF/encryption.xml".equals(entry.path)) {

                // The container names the package document; take its entry if already seen
                if ("META-INF/container.xml".equals(entry.path)) {
                    Element rootfiles = (Element) DomUtils.parseXml(entry.read()).getDocumentElement().getElementsByTagName("rootfiles").item(0);
                    Element rootfileElement = (Element) rootfiles.getElementsByTagName("rootfile").item(0);
                    String opfPath = rootfileElement.getAttribute("full-path");
                    book.opfPath = opfPath;
                    // If the package document was seen before the container, it is taken out of
                    // entries and processed now in place of the container entry. Otherwise the
                    // container itself is stored.
                    actualEntry = (EpubEntry) book.entries.remove(opfPath);
                    if (actualEntry == null) {
                        actualEntry = entry;
                    }
                }
            }
            Element opfRoot = book.opfRoot;
            HashMap<String, String> idToHref = book.idToHref;
            // The package document is parsed only once. Besides the conventional path, it matches
            // the path the container named, which may arrive before or after the container.
            if (opfRoot == null && ("OEBPS/content.opf".equals(actualEntry.path) || actualEntry.path.equals(book.opfPath))) {
                book.opfPath = actualEntry.path;
                Document opfDoc = DomUtils.parseXml(actualEntry.read());
                book.opfRoot = opfDoc != null ? opfDoc.getDocumentElement() : null;
                int lastSlash = book.opfPath.lastIndexOf(47);
                // opfDir is the folder part of opfPath. For example, OEBPS/content.opf gives
                // OEBPS, and a path with no folder gives the empty string.
                book.opfDir = lastSlash >= 0 ? book.opfPath.substring(0, lastSlash) : "";
            }
            Element opfRoot2 = book.opfRoot;
            // Built at most once, and only when bit 2 or 4 is set and the package has been parsed.
            if (opfRoot2 != null && book.metadata == null && ((flags & 2) != 0 || (flags & 4) != 0)) {
                Element metadataEl = DomUtils.findChild(opfRoot2, "http://www.idpf.org/2007/opf", "metadata");
                KeyStoreKeyLoader metadata = new KeyStoreKeyLoader();
                metadata.keyStoreData = new ArrayList();
                metadata.keyAlias = new ArrayList();
                metadata.storePassword = new ArrayList();
                metadata.keyPassword = new ArrayList();
                metadata.storeType = new ArrayList();

                new ArrayList();
                new ArrayList();
                metadata.privateKey = new ArrayList();
                // Language defaults to "en" unless a dc:language element overrides it below.
                metadata.certificates = "en";

                // Title, subject, description, publisher and rights are gathered as element lists,
                // and creator as a list of names.
                metadata.keyStoreData = FileFormatUtils.getDcElements("title", metadataEl);
                metadata.keyAlias = FileFormatUtils.getDcElements("subject", metadataEl);
                metadata.storePassword = FileFormatUtils.getDcElements("description", metadataEl);
                metadata.keyPassword = FileFormatUtils.getDcNames("creator", metadataEl);
                metadata.storeType = FileFormatUtils.getDcElements("publisher", metadataEl);
                FileFormatUtils.getDcNames("contributor", metadataEl);
                metadata.privateKey = FileFormatUtils.getDcElements("rights", metadataEl);
                NodeList dates = metadataEl.getElementsByTagNameNS("http://purl.org/dc/elements/1.1/", "date");
                ArrayList arrayList = new ArrayList();
                for (int i = 0; i < dates.getLength(); i++) {
                    Element dateEl = (Element) dates.item(i);
                    // A malformed date is logged under the EPUB tag and skipped without aborting
                    // the metadata.
                    try {
                        String date = DomUtils.getText(dateEl);
                        String event = dateEl.getAttributeNS("http://www.idpf.org/2007/opf", "event");
                        CryptoSource ts = new CryptoSource((byte) 3);
                        ts.provider = date;
                        arrayList.add(ts);
                    } catch (IllegalArgumentException e) {
                        AppLog.errorTagged("EPUB", e.getMessage());
                    }
                }

                Element languageEl = DomUtils.findChild(metadataEl, "http://purl.org/dc/elements/1.1/", "language");
                if (languageEl != null) {
                    metadata.certificates = DomUtils.getText(languageEl);
                }
                Element coverageEl = DomUtils.findChild(metadataEl, "http://purl.org/dc/elements/1.1/", "coverage");
                if (coverageEl != null) {
                    DomUtils.getText(coverageEl);
                }

                book.metadata = metadata;
                if (flags == 4) {
                    return true;
                }
            }
            HashSet<String> manifestHrefs = book.manifestHrefs;
            int mode = this.mode;
            int options = this.options;
            // A non-null manifestHrefs means the manifest was already read. Each later file only
            // needs its path made relative and checked against the remaining cover candidates.
            if (manifestHrefs != null) {
                // Entry paths are kept relative to the package document's folder
                if (book.opfDir.length() > 0 && actualEntry.path.startsWith(book.opfDir + "/")) {
                    actualEntry.path = actualEntry.path.substring(book.opfDir.length() + 1);
                }
                // remove both tests membership and consumes the candidate, so each candidate is
                // processed at most once.
                if (book.thumbnail == null && book.coverImage == null && book.coverHrefs.remove(actualEntry.path)) {
                    CancelChecks.processEntry(book, null, book.coverHrefs, actualEntry, mode, options);
                    if (book.thumbnail == null && book.coverImage == null) {
                        if (book.coverHrefs.size() == 0 && flags == 8) {
                            return true;
                        }
                    } else if (flags == 8) {
                        return true;
                    }
                }
            } else if (book.opfRoot != null) {

                HashSet<String> manifestHrefs2 = new HashSet<>();
                Element opfRoot3 = book.opfRoot;
                NodeList manifests = opfRoot3.getElementsByTagNameNS("http://www.idpf.org/2007/opf", "manifest");
                Element manifestEl = null;
                if (manifests.getLength() != 0) {
                    manifestEl = (Element) manifests.item(0);
                }
                if (manifestEl != null) {
                    NodeList items = manifestEl.getElementsByTagNameNS("http://www.idpf.org/2007/opf", "item");
                    for (int i = 0; i < items.getLength(); i++) {
                        Element item = (Element) items.item(i);
                        String id = DomUtils.getAttr(item, "http://www.idpf.org/2007/opf", "id");
                        String href = UrlParams.normalizeHref(DomUtils.getAttr(item, "http://www.idpf.org/2007/opf", "href"));
                        manifestHrefs2.add(href);
                        // idToHref is the book's own map, so these ids stay available to later
                        // calls.
                        idToHref.put(id, href);
                    }
                }
                book.manifestHrefs = manifestHrefs2;
                // Entries stored before opfDir was known are re-keyed relative to it so they match
                // manifest hrefs.
                if (book.opfDir.length() > 0) {
                    HashMap<String, EpubEntry> normalized = new HashMap<>();
                    for (EpubEntry epubEntry : (Collection<EpubEntry>) book.entries.values()) {
                        if (epubEntry.path.startsWith(book.opfDir + "/")) {
                            epubEntry.path = epubEntry.path.substring(book.opfDir.length() + 1);
                        }
                        normalized.put(epubEntry.path, epubEntry);
                    }
                    book.entries = normalized;
                }
                Element opfRoot4 = book.opfRoot;
                // Insertion order sets the cover priority, and duplicate paths collapse to one.
                LinkedHashSet<String> candidates = new LinkedHashSet<>();
                // The first choice is the meta named cover. Its content is an item id whose href
                // is used when present, otherwise the content itself. Without that meta, the guide
                // reference of type cover is used.
                String coverId = CancelChecks.findValue(opfRoot4, "meta", "name", "cover", "content");
                if (!ShareUtils.isBlank(coverId)) {
                    String value = CancelChecks.findValue(opfRoot4, "item", "id", coverId, "href");
                    if (!ShareUtils.isBlank(value)) {
                        coverId = value;
                    }
                } else {
                    String coverId2 = CancelChecks.findValue(opfRoot4, "reference", "type", "cover", "href");
                    coverId = ShareUtils.isBlank(coverId2) ? null : coverId2;
                }
                if (!StringUtils2.isBlankText(coverId)) {
                    candidates.add(CancelChecks.resolveCoverPath(coverId));
                }
                // An item with id cover-image is preferred. Only when it is missing is every id
                // containing "cover", compared with Locale.ROOT lowercasing, added.
                String value2 = idToHref.get("cover-image");
                if (!StringUtils2.isBlankText(value2)) {
                    candidates.add(CancelChecks.resolveCoverPath(value2));
                } else {
                    for (String key : idToHref.keySet()) {
                        if (key.toLowerCase(Locale.ROOT).contains("cover")) {
                            candidates.add(CancelChecks.resolveCoverPath(idToHref.get(key)));
                        }
                    }
                }
                book.coverHrefs = candidates;
                if (candidates.size() == 0 && flags == 8) {
                    return true;
                }
                Iterator<EpubEntry> iterator = book.entries.values().iterator();
                while (iterator.hasNext()) {
                    EpubEntry candidate = iterator.next();
                    if (book.coverHrefs.remove(candidate.path)) {
                        // The live iterator is passed so processEntry can work on the entries map
                        // while the loop runs.
                        CancelChecks.processEntry(book, iterator, book.coverHrefs, candidate, mode, options);
                        if (book.thumbnail != null || book.coverImage != null) {
                            if (flags == 8) {
                                return true;
                            }
                            break;
                        }
                        if (book.coverHrefs.size() == 0) {
                            if (flags == 8) {
                                return true;
                            }
                            break;
                        }
                    }
                }
            }
            // The entry for the current file is stored last, after any path stripping in the
            // branch above.
            book.entries.put(actualEntry.path, actualEntry);
        }
        return false;
    }
}
