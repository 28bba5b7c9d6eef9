/*
 * Gathers many small behaviours in one class: static helpers that build a message from a prefix
 * and values and throw a matching exception, and instance methods serving several interfaces.
 * apply turns DOCX XML into text and numbering data, and its branches create further
 * TaggedFunction instances: kind 5 maps children through kind 6, and the default branch builds
 * levels through kind 28. replacementFor produces HTML for Markdown matches, encode writes a
 * public key at fixed width, test filters XML elements by w:type, and accept adds one flag. The IO
 * helpers raise checked exceptions without declaring them, through sneakyThrow.
 */
package libs;

import java.io.EOFException;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.security.spec.InvalidKeySpecException;
import java.util.Collections;
import java.util.HashMap;
import java.util.regex.Matcher;

/**
 * kind selects the behaviour of apply, accept and replacementFor; encode, get, getDefault and test
 * ignore it.
 */
public final class TaggedFunction implements ByteEncoder, FlagConsumer, DefaultSupplier, ValueMapper, MatcherReplacer, Provider2, ObjectFilter
{
    /**
     * Kinds used by apply are 5 to 9 and 28, with any other value building abstract numbering;
     * replacementFor uses 17 to 19, with any other value building headings; accept treats only 1
     * apart.
     */
    public final byte kind;

    public TaggedFunction(byte type)
    {
        this.kind = type;
    }

    /**
     * The owner argument is not kept; only kind is stored.
     */
    public TaggedFunction(java.lang.Object owner, byte type)
    {
        this.kind = type;
    }

    private final void ignore(FlagSet flags)
    {
    }

    public static void throwIndexOutOfBounds()
    {
        throw new java.lang.IndexOutOfBoundsException();
    }

    /** Same as {@link #throwIndexOutOfBounds()}. */
    public static void throwOutOfBounds()
    {
        throwIndexOutOfBounds();
    }

    /**
     * The message is the prefix then the value with no separator: prefix "size " and 5 give "size
     * 5".
     */
    public static void illegalArgument(int value, java.lang.String prefix)
    {
        java.lang.String message = new java.lang.StringBuilder(prefix).append(value).toString();
        throw new java.lang.IllegalArgumentException(message);
    }

    /** Same as {@link #illegalArgument(int, java.lang.String)}. */
    public static void throwIllegalArgument(int value, java.lang.String prefix)
    {
        illegalArgument(value, prefix);
    }

    /** Same as {@link #illegalArgument(java.lang.Object, java.lang.String)}. */
    public static void reportInvalid(java.lang.Object value, java.lang.String prefix)
    {
        illegalArgument(value, prefix);
    }

    /** Same as {@link #illegalArgument(java.lang.Object, java.lang.String)}. */
    public static void throwIllegalArgumentWithSuffix(java.lang.Object value, java.lang.String prefix)
    {
        illegalArgument(value, prefix);
    }

    /** Same as {@link #invalidParameter(java.lang.String)}. */
    public static void throwInvalidParameter(java.lang.String message)
    {
        invalidParameter(message);
    }

    /**
     * Both objects follow the fixed text, separated by single spaces; a null prints as "null".
     */
    public static void notImplemented(java.lang.Object first, java.lang.Object second)
        throws InvalidKeySpecException
    {
        throw new InvalidKeySpecException("not implemented yet " + first + " " + second);
    }

    public static void ioErrorOf(java.lang.Object value, java.lang.String prefix)
    {
        try
        {
            // value.toString() is called directly, so a null value raises NullPointerException
            // here, and the catch rethrows that instead of an IOException; ioErrorWith appends a
            // null as text instead.
            throw new IOException(new java.lang.StringBuilder(prefix).append((java.lang.Object) value.toString()).toString());
        }
        catch (java.lang.Throwable thrown)
        {
            // sneakyThrow never returns; the throw keyword only lets Java's flow checks see that
            // the method ends here.
            throw sneakyThrow(thrown);
        }
    }

    /** Same as {@link #ioErrorOf(java.lang.Object, java.lang.String)}. */
    public static void throwIoWithSuffix(java.lang.Object value, java.lang.String prefix)
    {
        ioErrorOf(value, prefix);
    }

    /** Same as {@link #endOfFile(java.lang.String)}. */
    public static void throwEndOfFile(java.lang.String message)
    {
        endOfFile(message);
    }

    public static void endOfFile(java.lang.String message)
    {
        try
        {
            throw new EOFException(message);
        }
        catch (java.lang.Throwable thrown)
        {
            throw sneakyThrow(thrown);
        }
    }

    public static void ioErrorPair(java.lang.String prefix, java.lang.Object first, java.lang.Object second)
    {
        try
        {
            // No separators are added: prefix "bad ", 3 and "x" give "bad 3x".
            java.lang.String message = new java.lang.StringBuilder(prefix).append(first).append(second).toString();
            throw new IOException(message);
        }
        catch (java.lang.Throwable thrown)
        {
            throw sneakyThrow(thrown);
        }
    }

    public static void rangeError(java.lang.String prefix, java.lang.Object first, java.lang.Object second, long firstNumber,
        java.lang.Object third, long secondNumber) throws StreamFormatException
    {
        // Parts are appended in argument order with no separators, so any spacing must come from
        // the arguments themselves.
        throw new StreamFormatException(new java.lang.StringBuilder(prefix).append(first).append(second).append(firstNumber)
            .append(third).append(secondNumber).toString());
    }

    public static void ioErrorWith(java.lang.Object value, java.lang.String prefix)
    {
        try
        {
            throw new IOException(new java.lang.StringBuilder(prefix).append(value).toString());
        }
        catch (java.lang.Throwable thrown)
        {
            throw sneakyThrow(thrown);
        }
    }

    public static void invalidParameter(java.lang.String message)
    {
        // InvalidParameterException is unchecked, so no throws clause is needed.
        throw new InvalidParameterException(message);
    }

    public static void illegalArgument(java.lang.Object value, java.lang.String prefix)
    {
        java.lang.String message = new java.lang.StringBuilder(prefix).append(value).toString();
        throw new java.lang.IllegalArgumentException(message);
    }

    public static void codecError(java.lang.Object value, java.lang.String prefix) throws CodecException
    {
        throw new CodecException(new java.lang.StringBuilder(prefix).append(value).toString());
    }

    @Override
    public java.lang.Object apply(java.lang.Object obj)
    {
        switch (this.kind)
        {
        case 5:
        {
            // The pair's first value must be an XmlElement; each of its children is turned into
            // text by a kind 6 function, and the pieces are joined with no separator. The result
            // pairs that text with the untouched second value.
            ValuePair pair = DocxText.extract((DocxPart) obj);
            java.util.List children = ((XmlElement) pair.first).children;
            TaggedFunction mapper = new TaggedFunction((byte) 6);
            java.lang.String text = StringUtils2.join("", new TransformIterable(children, mapper, (byte) 2));
            java.lang.Iterable rest = (java.lang.Iterable) pair.second;
            return new ValuePair(text, rest);
        }
        case 6:
        {
            java.lang.Class<TextNode> clazz = TextNode.class;
            ItemListSource node = (ItemListSource) obj;
            // Uses the first TextNode found in the node; when none is found the value is null and
            // the kind 20 LambdaGroup supplies the string instead, which must be a String for the
            // cast to hold. The fallback is built every time but only called when needed.
            Maybe found = Bytes.firstOfType(clazz, node);
            Maybe text = !found.isPresent() ? Maybe.EMPTY : Maybe.of(((TextNode) found.value).text);
            LambdaGroup fallback = new LambdaGroup(node, (byte) 20);
            java.lang.Object value = text.value;
            return (java.lang.String) (value == null ? fallback.supply() : value);
        }
        case 7:
            return ((ValuePair) obj).first;
        case 8:
            return ((ValuePair) obj).second;
        case 9:
            return ClosableSequence.fromIterable((java.lang.Iterable) obj);
        case 28:
        {
            XmlElement element = (XmlElement) obj;
            java.lang.String level = element.getAttribute("w:ilvl");
            // A level is ordered unless its w:numFmt w:val equals "bullet": "decimal" gives true
            // and "bullet" gives false.
            boolean ordered = !element.child("w:numFmt").optionalAttribute("w:val").equals(new DocxValue("bullet"));
            NumberingLevel numberingLevel = new NumberingLevel(level, ordered);
            // Keyed by the w:ilvl text, so the default branch can collect the levels into a map.
            return new KeyValue(level, numberingLevel);
        }
        default:
        {
            XmlElement element = (XmlElement) obj;
            java.lang.String numId = element.getAttribute("w:abstractNumId");
            // Each w:lvl child becomes a level entry keyed by its w:ilvl, through the kind 28
            // branch.
            HashMap levels = Bytes.toMap(element.children("w:lvl"), new TaggedFunction((byte) 28));
            // The optional w:numStyleLink value is stored with the level map in one
            // ReferenceContext, keyed by w:abstractNumId.
            DocxValue styleLink = element.child("w:numStyleLink").optionalAttribute("w:val");
            ReferenceContext definition = new ReferenceContext(styleLink, levels);
            return new KeyValue(numId, definition);
        }
        }
    }

    @Override
    public void accept(FlagSet flags)
    {
        switch (this.kind)
        {
        case 1:
            break;
        default:
            // All kinds except 1 add this flag; kind 1 leaves the set untouched.
            flags.add(0x800000L);
            break;
        }
    }

    @Override
    public byte[] encode(CipherKey key)
    {
        // The key must be both a DhKeyParams and a PublicKeyParameters for the two casts. The
        // width is the prime's bit length rounded up to whole bytes: 2048 bits give 256, 2049 give
        // 257.
        int length = (((DhKeyParams) key).params.prime.bitLength() + 7) / 8;
        byte[] array2 = new byte[length];
        byte[] value = BigIntegerUtils.toUnsignedBytes(((PublicKeyParameters) key).value);
        // The value is right-aligned with leading zero bytes, so a 255-byte value at width 256
        // gets one leading zero; a value longer than the width is rejected.
        if (value.length <= length)
        {
            java.lang.System.arraycopy(value, 0, array2, length - value.length, value.length);
            return array2;
        }
        Errors.raise("Senders's public key longer than expected.");
        return null;
    }

    @Override
    public java.lang.Object getDefault()
    {
        // Collections.EMPTY_LIST is a shared immutable list, so callers cannot add to it.
        return Collections.EMPTY_LIST;
    }

    @Override
    public SymmetricBlockCipher get()
    {
        int flags = FixedTypeItem.ZERO;
        // A new engine is built on each call.
        return new NoekeonXteaEngine((byte) 0);
    }

    @Override
    public java.lang.String replacementFor(Matcher matcher)
    {
        switch (this.kind)
        {
        case 17:
        {
            java.lang.String code = matcher.group(2);
            ActionBridge buffer = new ActionBridge(code);
            // Leading and trailing spaces and tabs are cut from the code text before escaping and
            // wrapping in code tags.
            buffer.replaceAll("^[ \\t]+", "");
            buffer.deleteAll("[ \\t]+$");
            MarkdownProcessor.escapeCodeSpan(buffer);
            return "<code>" + ((StringBuilder) buffer.text).toString() + "</code>";
        }
        case 18:
        {
            java.lang.String text = matcher.group(2);
            java.lang.String url = matcher.group(3);
            java.lang.String title = matcher.group(6);
            // Asterisks and underscores in the URL and title are swapped for their charEscapes
            // encodings, and the title's double quotes become &quot; so it cannot close the
            // attribute early. Group 6 is null when no title was written, and the title attribute
            // is then left out.
            Dispatcher eS = MarkdownProcessor.charEscapes;
            StringBuilder sb2 = StringHelper.startBuilder("<a href=\"",
                url.replaceAll("\\*", eS.encode("*")).replaceAll("_", eS.encode("_")), "\"");
            if (title != null)
            {
                java.lang.String escapedTitle = MarkdownProcessor.replace(
                    title.replaceAll("\\*", eS.encode("*")).replaceAll("_", eS.encode("_")), "\"", "&quot;");
                sb2.append(" title=\"");
                sb2.append(escapedTitle);
                sb2.append("\"");
            }
            return BuilderHelper.appendAndBuild(sb2, ">", text, "</a>");
        }
        case 19:
        {
            java.lang.String block = matcher.group();
            // The whole match is HTML-escaped and set off by a blank line on each side.
            return "\n\n" + MarkdownProcessor.htmlEscapes.encode(block) + "\n\n";
        }
        default:
        {
            java.lang.String marks = matcher.group(1);
            java.lang.String heading = matcher.group(2);
            // Heading level follows the number of marker characters.
            java.lang.String tag = NumberText.withPrefix(marks.length(), "h");
            // The output has the shape <tag>heading</tag> followed by a newline.
            return BuilderHelper.concat(TextParts.concat("<", tag, ">", heading, "</"), tag, ">\n");
        }
        }
    }

    @Override
    public boolean test(java.lang.Object obj)
    {
        // Only the two separator types are rejected: "separator" gives false, "normal" gives true.
        Maybe type = Maybe.of(((XmlElement) obj).attributes.get("w:type"));
        Maybe result;
        if (!type.isPresent())
        {
            result = Maybe.EMPTY;
        }
        else
        {
            java.lang.String typeStr = (java.lang.String) type.value;
            result = Maybe.of(!(typeStr.equals("continuationSeparator") || typeStr.equals("separator")));
        }
        // Entries without a type are accepted.
        java.lang.Object fallback = Boolean.TRUE;
        java.lang.Object value = result.value;
        return (Boolean) (value != null ? value : fallback);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends java.lang.Throwable> RuntimeException sneakyThrow(java.lang.Throwable thrown) throws T
    {
        // With no bound fixed at the call sites, T is inferred as RuntimeException, so callers
        // need no throws clause while the original exception object is thrown unchanged.
        throw (T) thrown;
    }
}
