/*
 * Collects many small behaviours into one class that implements several functional interfaces and
 * dispatches on a fixed kind byte. Static helpers build a message and throw, some of them
 * rethrowing checked exceptions undeclared through sneakyThrow. The one-argument apply parses a
 * DOCX XML stream into a DocxElement or reads a content-types element into a ContentTypeMap. The
 * two-argument apply builds footnote, endnote or comment results, or merges one HtmlElement into
 * another. readMap turns a stream into a base64 data URI.
 */
package libs;

import com.fenbemex.activities.EBookReaderActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.StringReader;
import java.security.InvalidKeyException;
import java.security.spec.InvalidParameterSpecException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Every interface method chooses its behaviour from kind, so one instance serves only the kinds its
 * callers pass. Unmatched kinds fall through to each switch's default branch.
 */
public final class DocumentPartProcessor implements java.util.function.Function, LongPredicate, Transformer, ValueMapper, Combiner, BiTransformer, MapSource, Action4, ByteEncoder {
    /**
     * Fixed at construction, and every switch below branches on it.
     */
    public final byte kind;

    public DocumentPartProcessor(byte b) {
        this.kind = b;
    }

    /**
     * The message comes first and the value is appended with no separator; sneakyThrow lets the
     * checked IOException escape without a throws clause.
     */
    public static void throwIOException(Object value, String message) {
        // sneakyThrow never returns normally, and the throw keyword on its result only satisfies
        // the compiler.
        throw sneakyThrow(new IOException(new StringBuilder(message).append(value).toString()));
    }

    public static void throwInvalidParameterSpec(String message) throws InvalidParameterSpecException {
        throw new InvalidParameterSpecException(message);
    }

    /**
     * The parts are joined with no separator, so "bad " with index 3 and value "x" gives "bad 3x".
     */
    public static void throwIllegalArgument(String message, int index, Object value) {
        throw new IllegalArgumentException(new StringBuilder(message).append(index).append(value).toString());
    }

    /**
     * For example, message "read ", value "sock" and timeout 500 give "read sock, timeout: 500".
     */
    public static void throwInterruptedIO(String message, Object value, int timeout) throws InterruptedIOException {
        throw new InterruptedIOException(new StringBuilder(message).append(value).append(", timeout: ").append(timeout).toString());
    }

    public static void throwIllegalArgumentPair(String message, Object first, Object second) {
        throw new IllegalArgumentException(new StringBuilder(message).append(first).append(second).toString());
    }

    /** Same as {@link #throwIllegalArgumentValue}: the message followed by the value. */
    public static void throwIllegalArgumentPrefixed(Object value, String message) { throwIllegalArgumentValue(value, message); }

    public static void throwIllegalArgumentValue(Object value, String message) {
        throw new IllegalArgumentException(new StringBuilder(message).append(value).toString());
    }

    /**
     * The checked InvalidKeyException is thrown without being declared.
     */
    public static void throwInvalidKey(String message) {
        throw sneakyThrow(new InvalidKeyException(message));
    }

    public static void throwInvalidParameterSpecValue(Object value, String message) throws InvalidParameterSpecException {
        throw new InvalidParameterSpecException(new StringBuilder(message).append(value).toString());
    }

    public static void throwRuntime(String message) {
        throw new RuntimeException(message);
    }

    /**
     * Does nothing for any kind.
     */
    @Override
    public void execute() {
    }

    @Override
    public void accept(Object obj, Object obj2) {
        // kind picks the slot: 2 primary, 3 overflow, 4 secondary, 5 tertiary, 6 quaternary, and any
        // other kind fallback.
        SlotTable slotTable = (SlotTable) obj;
        ValueTransform transform = (ValueTransform) obj2;
        switch (this.kind) {
            case 2:
                // The getClass call throws NullPointerException on a null table before a DocxValue
                // is built, because a field store only checks its target after the right-hand side
                // has been evaluated.
                slotTable.getClass();
                slotTable.primary = new DocxValue(transform);
                return;
            case 3:
                slotTable.getClass();
                slotTable.overflow = new DocxValue(transform);
                return;
            case 4:
                slotTable.getClass();
                slotTable.secondary = new DocxValue(transform);
                return;
            case 5:
                slotTable.getClass();
                slotTable.tertiary = new DocxValue(transform);
                return;
            case 6:
                slotTable.getClass();
                slotTable.quaternary = new DocxValue(transform);
                return;
            default:
                slotTable.getClass();
                slotTable.fallback = new DocxValue(transform);
                return;
        }
    }

    /**
     * Ignores kind and accepts only DsaPrivateKey, so any other key type fails the cast with
     * ClassCastException.
     */
    @Override
    public byte[] encode(CipherKey key) {
        return ((DsaPrivateKey) key).value.toByteArray();
    }

    /**
     * Returns the same immutable empty list for every kind.
     */
    @Override
    public Object get() {
        return Collections.EMPTY_LIST;
    }

    /**
     * True for exactly one value, whatever the kind.
     */
    @Override
    public boolean matches(long j) {
        return j == 3221225558L;
    }

    @Override
    public Object apply(Object obj) {
        // kind 8 parses an XML stream into a DocxElement, 11 builds a ContentTypeMap, 25 visits with
        // fixed options, and any other kind returns a Map.Entry key.
        switch (this.kind) {
            // A SAX parser feeds an XmlContentHandler, which builds the tree on the TreeBuilder's
            // stack, and the root is read from that stack afterwards.
            case 8:
                InputStream inputStream = (InputStream) obj;
                Map basePackage = DocxDefaults.base;
                ElementFactory elementFactory = new ElementFactory(basePackage, (byte) 10);
                TreeBuilder treeBuilder = new TreeBuilder(elementFactory);
                InputSource inputSource = new InputSource(inputStream);
                SAXParserFactory factory = SAXParserFactory.newInstance();
                // With namespace awareness on, SAX reports each element's namespace URI and local
                // name to the content handler.
                factory.setNamespaceAware(true);
                DocxElement result = null;
                try {
                    XMLReader xmlReader = factory.newSAXParser().getXMLReader();
                    // External entities resolve to empty input
                    xmlReader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
                    xmlReader.setContentHandler(new XmlContentHandler(treeBuilder, (byte) 0));
                    xmlReader.parse(inputSource);
                } catch (IOException e) {
                    throw new IoRuntimeException(e);
                } catch (ParserConfigurationException e) {
                    Errors.log(e);
                    return result;
                } catch (SAXException e) {
                    Errors.log(e);
                    return result;
                }
                ArrayStack stack = treeBuilder.stack;
                // The top of the stack after parsing is the root, and null there means no element
                // was built.
                Object top = stack.elements[stack.top];
                if (top != null) {
                    DocxElement node = (DocxElement) top;
                    String nodeName = node.tagName;
                    Map attributes = node.attributes;
                    List children = node.children;
                    List elements;
                    // An mc:AlternateContent root is replaced by the elements of its first
                    // mc:Fallback child, or by EmptyContent's elements when there is none.
                    if (nodeName.equals("mc:AlternateContent")) {
                        TypedIterable childNodes = new TypedIterable(children, (byte) 1);
                        NameFilter fallbackFilter = new NameFilter((byte) 5, "mc:Fallback");
                        Iterator iterator = new TransformIterable(childNodes, fallbackFilter, (byte) 0).iterator();
                        elements = ((XmlContent) (iterator.hasNext() ? iterator.next() : EmptyContent.INSTANCE)).toElements();
                    } else {
                        // Any other root is rebuilt with its children flattened through
                        // NodeMapper.
                        List childElements = ListOps.flatMap(children, new NodeMapper((byte) 0));
                        elements = Collections.singletonList(new DocxElement(nodeName, attributes, childElements));
                    }
                    // Only the first resulting element is returned.
                    result = (DocxElement) elements.get(0);
                } else {
                    // If this call returns, the method returns null.
                    NodeMapper.onEmptyDocument();
                }
                return result;
            case 11:
                DocxElement docxElement = (DocxElement) obj;
                Object defaults = ContentTypeMap.defaults;
                // Default entries are keyed by Extension and Override entries by the normalized
                // PartName, and a repeated key keeps the later entry's ContentType.
                DocxPackage defaultTypes = docxElement.getChildren("content-types:Default");
                HashMap hashMap = new HashMap();
                Iterator it = defaultTypes.items.iterator();
                while (it.hasNext()) {
                    DocxElement docxElement2 = (DocxElement) it.next();
                    hashMap.put(docxElement2.getAttribute("Extension"), docxElement2.getAttribute("ContentType"));
                }
                DocxPackage overrideTypes = docxElement.getChildren("content-types:Override");
                HashMap hashMap2 = new HashMap();
                Iterator it2 = overrideTypes.items.iterator();
                while (it2.hasNext()) {
                    DocxElement docxElement3 = (DocxElement) it2.next();
                    hashMap2.put(ListOps.normalizePartName(docxElement3.getAttribute("PartName")), docxElement3.getAttribute("ContentType"));
                }
                return new ContentTypeMap(hashMap, hashMap2);
            case 25:
                return ((HtmlNode) obj).visit(new CipherSpec3((byte) 13));
            default:
                // Casts the argument to Map.Entry, so other types fail the cast, and returns its
                // key as a String.
                return (String) ((Map.Entry) obj).getKey();
        }
    }

    @Override
    public Object apply(Object obj, Object obj2) {
        // kind 9 collects footnotes, 10 endnotes and 12 comments. Any other kind tries to merge the
        // second HtmlElement into the first.
        switch (this.kind) {
            // Footnotes and endnotes share one Dispatcher path and differ only in the element name
            // and NoteKind.
            case 9:
                DocxElement docxElement = (DocxElement) obj;
                return new Dispatcher((ServiceFactory) obj2, "footnote", NoteKind.FOOTNOTE, (byte) 26).process(docxElement);
            case 10:
                DocxElement docxElement2 = (DocxElement) obj;
                return new Dispatcher((ServiceFactory) obj2, "endnote", NoteKind.ENDNOTE, (byte) 26).process(docxElement2);
            case 12:
                DocxElement docxElement3 = (DocxElement) obj;
                ServiceFactory serviceFactory = (ServiceFactory) obj2;
                MultiTypeHolder multiTypeHolder = new MultiTypeHolder(serviceFactory, (byte) 7);
                // Each w:comment is mapped once into entries, and both halves of the result
                // are derived from that one list.
                List entries = ListOps.map(docxElement3.getChildren("w:comment"), new LambdaGroup(multiTypeHolder, (byte) 5));
                List mappedEntries = ListOps.map(entries, new TaggedFunction((byte) 7));
                return new ResultPair(mappedEntries, new TypedIterable(new TransformIterable(entries, new TaggedFunction((byte) 8), (byte) 2), (byte) 0));
            default:
                // The merge needs the second element to be mergeable, the first element's first
                // name to be among the second's names, and equal attributes. For example, a first
                // element named "b" merges into a second with names ["b", "strong"] and the same
                // attributes. The first element's names must not be empty, or get(0) throws.
                HtmlElement htmlElement = (HtmlElement) obj;
                HtmlElement htmlElement2 = (HtmlElement) obj2;
                SelectorSpec cipherCore = htmlElement2.info;
                if (cipherCore.mergeable) {
                    List list = cipherCore.names;
                    String str = (String) htmlElement.info.names.get(0);
                    List list3 = htmlElement.children;
                    if (list.contains(str) && htmlElement.info.attributes.equals((Map) cipherCore.attributes)) {
                        String str2 = cipherCore.text;
                        // Non-empty text goes into the first element's child list ahead of the
                        // second element's children.
                        if (!StringUtils2.isEmpty(str2)) {
                            list3.add(new EscapedText(str2));
                        }
                        for (HtmlNode visitor2 : (List<HtmlNode>) htmlElement2.children) {
                            // Children are added through NodeLists.append rather than list.add.
                            NodeLists.append(list3, visitor2);
                        }
                        // TRUE means the first element now holds the second element's content, and
                        // FALSE means neither was changed.
                        return Boolean.TRUE;
                    }
                }
                return Boolean.FALSE;
        }
    }

    @Override
    public Map readMap(BlockSink sink) throws IOException {
        // The stream is closed by try-with-resources even when a read throws. The whole content is
        // buffered in memory in 4096-byte reads until read returns -1.
        try (InputStream inputStream = ((ListLookup) sink.source).target.openStream()) {
            ByteBuffer2 byteBuffer2 = new ByteBuffer2();
            byte[] bArr = new byte[4096];
            while (true) {
                int read = inputStream.read(bArr);
                if (read == -1) {
                    String base64EncodeToString = HubUtils.base64EncodeToString(0, byteBuffer2.toByteArray());
                    StringBuilder sb = new StringBuilder("data:");
                    sb.append((String) sink.mimeType);
                    sb.append(";base64,");
                    sb.append(base64EncodeToString);
                    // For example, mime type "image/png" gives "data:image/png;base64," followed
                    // by the encoded bytes, under the single key "src".
                    return Collections.singletonMap("src", sb.toString());
                }
                byteBuffer2.write(bArr, 0, read);
            }
        }
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at each call, and the cast is erased at runtime, so
        // the original checked exception propagates unchanged.
        throw (T) thrown;
    }
}
