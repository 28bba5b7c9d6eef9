package libs;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The reading order of an EPUB book. The book is a zip: META-INF/container.xml names the package
 * (OPF) file, whose manifest lists the documents and whose spine gives their order. Chapter titles
 * come from the table of contents, the EPUB 3 navigation document or else the EPUB 2 NCX file;
 * a document the table does not name is titled by its file name.
 */
public final class BookContents extends BookArchive {
    /** The book file. */
    public final FileInfo file;
    /** The package file's folder inside the book, "" at its root; chapter hrefs are relative to it. */
    public final String basePath;
    /** False: chapter hrefs are relative to {@link #basePath}, not whole paths. */
    public final boolean absolutePaths;
    /** The book's title from its metadata, null when it has none. */
    public String title;
    /** The chapters in reading order. */
    public final ArrayList<BookChapter> chapters = new ArrayList<>();

    /**
     * The book as the file system of the files inside it, which the pages' web views ask for:
     * each is read from the book's zip, by its path after the book's own path.
     */
    public final ArchiveOptions bookFiles = new ArchiveOptions() {
        @Override
        @lombok.SneakyThrows
        public InputStream openStream(int bufferSize, long offset, FileInfo entry) {
            try (ZipFile zip = new ZipFile(file.path)) {
                ZipEntry zipEntry = zip.getEntry(entry.path.substring(file.path.length() + 1));
                if (zipEntry == null) {
                    throw new java.io.FileNotFoundException(entry.path);
                }
                try (InputStream in = zip.getInputStream(zipEntry)) {
                    InputStream bytes = new java.io.ByteArrayInputStream(in.readAllBytes());
                    bytes.skip(offset);
                    return bytes;
                }
            }
        }
    };

    /** Reads the reading order of the EPUB book {@code file}. */
    public BookContents(FileInfo file) throws IOException {
        this.file = file;
        this.absolutePaths = false;
        try (ZipFile zip = new ZipFile(file.path)) {
            Document container = parse(zip, "META-INF/container.xml");
            Element rootFile = first(container.getDocumentElement(), "rootfile");
            if (rootFile == null) {
                throw new IOException("No package file in " + file.path);
            }
            String opfPath = rootFile.getAttribute("full-path");
            int slash = opfPath.lastIndexOf('/');
            this.basePath = slash < 0 ? "" : opfPath.substring(0, slash);
            Document opf = parse(zip, opfPath);
            Element root = opf.getDocumentElement();
            Element titleElement = first(root, "title");
            if (titleElement != null) {
                title = titleElement.getTextContent().trim();
            }
            // The manifest maps ids to hrefs; the nav document and the NCX file are found there.
            HashMap<String, String> hrefs = new HashMap<>();
            String navHref = null;
            String ncxHref = null;
            NodeList items = root.getElementsByTagNameNS("*", "item");
            for (int i = 0; i < items.getLength(); i++) {
                Element item = (Element) items.item(i);
                String href = decode(item.getAttribute("href"));
                hrefs.put(item.getAttribute("id"), href);
                String filePath = StringUtils2.resolvePath(file.path, inBook(href));
                entryMap.put(href, new BookEntry(href, FileInfo.create(filePath, "", bookFiles, false)));
                if ((" " + item.getAttribute("properties") + " ").contains(" nav ")) {
                    navHref = href;
                }
                if ("application/x-dtbncx+xml".equals(item.getAttribute("media-type"))) {
                    ncxHref = href;
                }
            }
            HashMap<String, String> titles = new HashMap<>();
            if (navHref != null) {
                readNav(zip, navHref, titles);
            } else if (ncxHref != null) {
                readNcx(zip, ncxHref, titles);
            }
            NodeList refs = root.getElementsByTagNameNS("*", "itemref");
            for (int i = 0; i < refs.getLength(); i++) {
                String href = hrefs.get(((Element) refs.item(i)).getAttribute("idref"));
                if (href == null) {
                    continue;
                }
                String chapterTitle = titles.get(href);
                if (chapterTitle == null) {
                    int nameStart = href.lastIndexOf('/') + 1;
                    chapterTitle = href.substring(nameStart);
                }
                chapters.add(new BookChapter(chapters.size(), chapterTitle, href, null));
                entries.add(entryMap.get(href));
            }
        }
    }

    /**
     * The name of the file at {@code path}, a path of the book's file followed by one inside it
     * (see the pages' paths): what follows the package folder, URL-decoded; a leading slash on
     * either does not count.
     */
    @Override
    public String resolveKey(String path) {
        String key = ResourceResolver.stripLeadingSlash(path);
        String book = ResourceResolver.stripLeadingSlash(file.path) + "/";
        if (key.startsWith(book)) {
            key = key.substring(book.length());
        }
        if (!basePath.isEmpty() && key.startsWith(basePath + "/")) {
            key = key.substring(basePath.length() + 1);
        }
        return decode(key);
    }

    /** The bytes of the chapter's document, read from the book. */
    public byte[] readChapter(BookChapter chapter) throws IOException {
        try (ZipFile zip = new ZipFile(file.path)) {
            String name = absolutePaths ? chapter.href : inBook(chapter.href);
            ZipEntry entry = zip.getEntry(name);
            if (entry == null) {
                throw new IOException("Missing " + name);
            }
            try (InputStream in = zip.getInputStream(entry)) {
                return in.readAllBytes();
            }
        }
    }

    /** Titles from the EPUB 3 navigation document: each link of its table of contents. */
    private void readNav(ZipFile zip, String navHref, HashMap<String, String> titles) throws IOException {
        Document nav = parse(zip, inBook(navHref));
        String folder = folderOf(navHref);
        NodeList links = nav.getElementsByTagNameNS("*", "a");
        for (int i = 0; i < links.getLength(); i++) {
            Element link = (Element) links.item(i);
            putTitle(titles, folder, link.getAttribute("href"), link.getTextContent());
        }
    }

    /** Titles from the EPUB 2 NCX file: each navigation point's label and content. */
    private void readNcx(ZipFile zip, String ncxHref, HashMap<String, String> titles) throws IOException {
        Document ncx = parse(zip, inBook(ncxHref));
        String folder = folderOf(ncxHref);
        NodeList points = ncx.getElementsByTagNameNS("*", "navPoint");
        for (int i = 0; i < points.getLength(); i++) {
            Element point = (Element) points.item(i);
            Element label = first(point, "text");
            Element content = first(point, "content");
            if (label != null && content != null) {
                putTitle(titles, folder, content.getAttribute("src"), label.getTextContent());
            }
        }
    }

    /** Keeps the first title given for a document, by its href relative to the package folder. */
    private static void putTitle(HashMap<String, String> titles, String folder, String link, String text) {
        if (link == null || link.isEmpty() || text == null || text.trim().isEmpty()) {
            return;
        }
        int hash = link.indexOf('#');
        String href = decode(hash < 0 ? link : link.substring(0, hash));
        if (!titles.containsKey(folder + href)) {
            titles.put(folder + href, text.trim().replaceAll("\\s+", " "));
        }
    }

    /** The zip entry name of {@code href}, relative to the package folder. */
    private String inBook(String href) {
        return basePath.isEmpty() ? href : basePath + "/" + href;
    }

    /** The folder part of {@code href} with its trailing slash, "" when none. */
    private static String folderOf(String href) {
        int slash = href.lastIndexOf('/');
        return slash < 0 ? "" : href.substring(0, slash + 1);
    }

    private static String decode(String href) {
        return href.indexOf('%') < 0 ? href : URLDecoder.decode(href.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static Element first(Element parent, String localName) {
        NodeList list = parent.getElementsByTagNameNS("*", localName);
        return list.getLength() > 0 ? (Element) list.item(0) : null;
    }

    /** Parses the zip entry {@code name} as namespace-aware XML, with no outside DTD read. */
    private static Document parse(ZipFile zip, String name) throws IOException {
        ZipEntry entry = zip.getEntry(name);
        if (entry == null) {
            throw new IOException("Missing " + name);
        }
        try (InputStream in = zip.getInputStream(entry)) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setExpandEntityReferences(false);
            try {
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (Exception unsupported) {
                // A parser without the feature reads no outside DTD either.
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setEntityResolver((publicId, systemId) -> new org.xml.sax.InputSource(new java.io.StringReader("")));
            return builder.parse(in);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Unreadable " + name, e);
        }
    }
}
