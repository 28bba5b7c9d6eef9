/*
 * Static string helpers cover charset encoding and decoding that fall back to the platform default
 * charset, path and URI slicing, escaping for XML and string resources, file-name sanitizing,
 * bidirectional-text reordering and reflective tinting of scroll edge effects. Path helpers first
 * ask isUrlLike whether text is a plain path, which is sliced as text, or a scheme URI, which goes
 * through UriParser, UrlParams and android.net.Uri. Names, parents and joins come from
 * getNameSegment, getParentPath and appendPath. A Pattern cache persists across
 * splitWithCachedPattern calls, and a long run of methods only forwards to a main helper under
 * other names.
 */
package libs;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.icu.text.Bidi;
import android.text.BidiFormatter;
import android.text.TextPaint;
import android.view.ViewGroup;
import android.widget.EdgeEffect;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Declared abstract and made only of static members, so it is used through the class alone.
 */
public abstract class StringUtils2 {
    /**
     * Compiled Pattern objects keyed by their regex text, filled lazily by splitWithCachedPattern;
     * nothing in this class removes entries, so it holds one Pattern per distinct regex ever
     * passed in.
     */
    public static final HashMap cache;
    public static final TextPaint paint;

    static {
        boolean isEmulator = false;
        try {
            java.lang.String product = (java.lang.String) Thread.currentThread().getContextClassLoader().loadClass("android.os.Build").getField("PRODUCT").get(null);
            if ("google_sdk".equals(product)) {
                isEmulator = true;
            }
            isEmulator = isEmulator | "sdk".equals(product);
        } catch (Exception e) {
        }
        // The lookup above swallows any Exception, so a missing class or field cannot stop the
        // class from initialising before cache and paint are set.
        cache = new HashMap();
        paint = new TextPaint();
    }

    /**
     * Forwards to decodeBytes with the same argument order.
     */
    public static java.lang.String newString(java.lang.String charsetName, byte[] bytes) { return decodeBytes(charsetName, bytes); }

    /**
     * Decodes with a charset given by name; an unknown name or any other failure is logged and the
     * bytes are decoded with the platform default charset instead, so a charset problem never
     * reaches the caller.
     */
    public static java.lang.String decodeBytes(java.lang.String charsetName, byte[] bytes) {
        try {
            return new java.lang.String(bytes, charsetName);
        } catch (Throwable e) {
            AppLog.errorDefault("Unsupported charset > " + charsetName);
            return new java.lang.String(bytes);
        }
    }

    /**
     * Null bytes give null. Where FeatureFlags.hasCharsetOverloads holds, the Charset constructor
     * is used, otherwise the charset is looked up by its name; any failure, including the checked
     * UnsupportedEncodingException of the name lookup, reaches the caller unchanged through
     * sneakyThrow.
     */
    public static java.lang.String decodeWithCharset(byte[] bytes, Charset charset) {
        try {
            if (bytes == null) {
                return null;
            }
            if (FeatureFlags.hasCharsetOverloads()) {
                return new java.lang.String(bytes, charset);
            }
            return new java.lang.String(bytes, charset.name());
        } catch (Throwable e) {
            // Passes the checked UnsupportedEncodingException on without declaring it
            throw sneakyThrow(e);
        }
    }

    /**
     * Gives the last segment of a path or URI. For a plain path, "/a/b/" gives "b" and "/" itself
     * stays "/". For a URI only the parsed path is used, with "?" and the query added when
     * keepQuery is set or the query has no '=' after its first character; a URI whose path is
     * empty or "/" gives "" when emptyForRoot is set and otherwise its host.
     */
    public static java.lang.String getNameSegment(java.lang.String path, boolean emptyForRoot, boolean keepQuery) {
        if (isEmpty(path)) {
            return path;
        }
        if (isUrlLike(path)) {
            if (path.equals("/")) {
                return path;
            }
        } else {
            // Only scheme URIs reach this branch, since isUrlLike holds for every plain path.
            android.net.Uri address = UriParser.parse(path);
            java.lang.String name = address.getPath();
            java.lang.String query = address.getQuery();
            // indexOf('=') <= 0 holds both for a query without '=' and for one that starts with
            // it, so a query "x" is kept by default while "a=b" needs keepQuery.
            if (!isEmpty(query) && (keepQuery || query.indexOf('=') <= 0)) {
                name = StringHelper.concatThree(isEmpty(name) ? "" : name, "?", query);
            }
            if (isEmpty(name) || "/".equals(name)) {
                if (emptyForRoot) {
                    return "";
                }
                return address.getHost();
            }
            path = name;
        }
        // Without dropping a trailing slash, lastIndexOf would find that slash and the name would
        // come out empty.
        if (path.endsWith("/")) {
            path = StringHelper.trimEnds(1, 0, path);
        }
        int lastIndexOf = path.lastIndexOf('/');
        return lastIndexOf >= 0 ? path.substring(lastIndexOf + 1) : path;
    }

    /**
     * Empty input counts as the root. A plain path is cut at its last slash: "/a/b" gives "/a",
     * while "/a" and "a" both give "/". For a URI, the parent of its parsed path is found by
     * calling this method again on that path, then appended to the UrlParams.getBaseUrl base, and
     * the query is added back.
     */
    public static java.lang.String getParentPath(java.lang.String path) {
        if (isEmpty(path)) {
            path = "/";
        }
        if (isUrlLike(path)) {
            int lastIndexOf = path.lastIndexOf(47);
            if (lastIndexOf > 0) {
                return path.substring(0, lastIndexOf);
            }
            return "/";
        }
        android.net.Uri parse = UriParser.parse(path);
        java.lang.String parent = getParentPath(parse.getPath());
        // A parent of "/" is left out, so the result is the bare base rather than the base with a
        // trailing slash.
        java.lang.String base = UrlParams.getBaseUrl(parse).concat("/".equals(parent) ? "" : parent);
        java.lang.String query = parse.getQuery();
        // The query is added back only when the input does not end in "/" followed by "?" and the
        // query; such input gives the base and parent without it.
        return base.concat(!isEmpty(query) && !path.endsWith("/?" + query) ? StringHelper.concatTwo("?", query) : "");
    }

    /**
     * Cuts the extension and its dot: "a.tar.gz" gives "a.tar", and a name without a dot comes
     * back unchanged.
     */
    public static java.lang.String stripExtension(java.lang.String path) {
        java.lang.String extension = getExtension(path);
        if (!isEmpty(extension)) {
            return path.substring(0, (path.length() - extension.length()) - 1);
        }
        return path;
    }

    /**
     * Plain paths, media URIs and empty text come back as they are; any other URI is reduced to
     * its UrlParams.getBaseUrl form. The loop body returns on its first pass, so the while acts as
     * a single check.
     */
    public static java.lang.String normalizeUrl(java.lang.String url) {
        while (!isEmpty(url) && !isUrlLike(url) && !MediaHelper.isMediaUri(url)) {
            return UrlParams.getBaseUrl(UriParser.parse(url));
        }
        return url;
    }

    /**
     * Tints one edge effect in the first way the device allows: EdgeEffect.setColor where
     * FeatureFlags.hasEdgeEffectColor holds, else the drawables read by reflection from its mEdge
     * and mGlow fields, else the edge and glow drawables of an EdgeEffectHolder. A null effect,
     * tinting switched off through FeatureFlags.edgeTintDisabled, a missing drawable or any thrown
     * error leaves the effect untouched and is not reported.
     */
    public static void setEdgeColor(int color, java.lang.Object effect) {
        try {
            Drawable drawable;
            if (effect != null && !FeatureFlags.edgeTintDisabled()) {
                if (FeatureFlags.hasEdgeEffectColor()) {
                    ((EdgeEffect) effect).setColor(color);
                    return;
                } else if (FeatureFlags.hasEdgeGlowDrawables()) {
                    // This branch depends on the effect object having fields named mEdge and
                    // mGlow; a null value for either ends the call with nothing tinted.
                    drawable = (Drawable) FeatureFlags.getFieldValue(effect, "mEdge");
                    if (drawable != null) {
                        Drawable glow = (Drawable) FeatureFlags.getFieldValue(effect, "mGlow");
                        if (glow != null) {
                            // SRC_IN keeps each drawable's alpha shape and replaces its colour
                            // with the given one; both drawables are changed together or not at
                            // all.
                            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                            glow.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                            drawable.setCallback(null);
                            glow.setCallback(null);
                            return;
                        }
                        return;
                    }
                    return;
                } else {
                    // Here effect must be an EdgeEffectHolder; any other type throws
                    // ClassCastException, which the outer catch swallows.
                    drawable = ((EdgeEffectHolder) effect).edge;
                    if (drawable != null) {
                        Drawable glow = ((EdgeEffectHolder) effect).glow;
                        if (glow != null) {
                            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                            glow.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                            drawable.setCallback(null);
                            glow.setCallback(null);
                            return;
                        }
                        return;
                    }
                    return;
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Joins the items with separator between them: "a" and "b" with "," give "a,b", and an empty
     * iterable gives "". Items must be CharSequence instances and separator must not be null. The
     * builder is only created at the first item, which is how that item gets no separator in
     * front.
     */
    public static java.lang.String join(java.lang.String separator, Iterable iterable) {
        java.lang.String separatorText = separator.toString();
        StringBuilder builder = null;
        for (CharSequence next : (Iterable<CharSequence>) iterable) {
            if (builder != null) {
                builder.append(separatorText);
            } else {
                builder = StringHelper.builderOf("");
            }
            builder.append(next);
        }
        if (builder == null) {
            return "";
        }
        return builder.toString();
    }

    /**
     * Empty base counts as the root, and an empty or "/" child returns base unchanged. One leading
     * and one trailing slash are cut from child before joining, so "/a" with "/b/" gives "/a/b",
     * and "/a/" with "b" gives "/a/b". A URI base instead gets the child through
     * Uri.Builder.appendEncodedPath, which treats it as already encoded.
     */
    public static java.lang.String appendPath(java.lang.String base, java.lang.String child) {
        if (isEmpty(base)) {
            base = "/";
        }
        if (child == null) {
            child = StringHelper.concatStrings(child, "");
        }
        if (child.length() == 0 || child.equals("/")) {
            return base;
        }
        java.lang.String substring;
        // Only a single leading slash is removed, so a child "//b" still starts with one.
        if (child.charAt(0) == '/') {
            substring = child.substring(1);
        } else {
            substring = child;
        }
        if (substring.endsWith("/")) {
            substring = StringHelper.trimEnds(1, 0, substring);
        }
        if (!isUrlLike(base)) {
            return UrlParams.parse(base).buildUpon().appendEncodedPath(substring).build().toString();
        } else if (base.endsWith("/")) {
            return base.concat(substring);
        } else {
            return BuilderUtil.concat(base, "/", substring);
        }
    }

    /**
     * Null gives null. Plain paths and media URIs keep their full text, while other URIs are
     * reduced to the UrlParams.getBaseUrl form, as normalizeUrl does for text.
     */
    public static java.lang.String urlToString(android.net.Uri hostAddress) {
        if (hostAddress == null) {
            return null;
        }
        if (isUrlLike(hostAddress.toString()) || MediaHelper.isMediaUri(hostAddress.toString())) {
            return hostAddress.toString();
        }
        return UrlParams.getBaseUrl(hostAddress);
    }

    public static boolean isContentUri(java.lang.String uri) {
        return uri != null && uri.length() >= 10 && uri.substring(0, 10).equalsIgnoreCase("content://");
    }

    /**
     * A null charset goes straight to the platform default. A failure of the charset path is
     * logged, with a separate message for an unsupported charset, and the bytes are decoded with
     * the platform default instead. Null bytes with a non-null charset give null from
     * decodeWithCharset.
     */
    public static java.lang.String decodeSafely(byte[] bytes, Charset charset) {
        if (charset != null) {
            try {
                return decodeWithCharset(bytes, charset);
            } catch (Throwable e) {
                if (e instanceof UnsupportedEncodingException) {
                    AppLog.errorDefault("Unsupported charset > " + charset);
                } else {
                    AppLog.errorDefault("GET_STRING > " + charset);
                }
            }
        }
        return new java.lang.String(bytes);
    }

    /**
     * Sanitizes the name first, then trims from its end one character per pass until it no longer
     * ends with any listed character.
     */
    public static java.lang.String trimTrailingSeparators(java.lang.String name) {
        if (isEmpty(name)) {
            return name;
        }
        java.lang.String sanitizePath = sanitizePath(name);
        while (true) {
            // Several listed endings are the look-alikes sanitizeFileName puts in for ':', '"',
            // '|', '?' and '*'. So "Title:" becomes "Title꞉" and then "Title", and "a - " loses
            // its last three characters over three passes.
            if (sanitizePath.endsWith("-") || sanitizePath.endsWith("<") || sanitizePath.endsWith("\ua789") || sanitizePath.endsWith("\u201c") || sanitizePath.endsWith("\uff5c") || sanitizePath.endsWith("\ufe56") || sanitizePath.endsWith("/") || sanitizePath.endsWith("_") || sanitizePath.endsWith("\u066d") || sanitizePath.endsWith("+") || sanitizePath.endsWith("=") || sanitizePath.endsWith(" ")) {
                sanitizePath = StringHelper.trimEnds(1, 0, sanitizePath);
            } else {
                return sanitizePath;
            }
        }
    }

    /**
     * Null gives "null e"; otherwise the message, or the throwable's toString when the message is
     * null or empty.
     */
    public static java.lang.String getErrorMessage(Throwable error) {
        if (error == null) {
            return "null e";
        }
        if (!isEmpty(error.getMessage())) {
            return error.getMessage();
        }
        return error.toString();
    }

    /**
     * Tints the four edge glows held in the view group's fields named mEdgeGlowTop,
     * mEdgeGlowBottom, mEdgeGlowRight and mEdgeGlowLeft, in that order. A null field value is
     * skipped by setEdgeColor, and an error from any lookup ends the call silently, leaving the
     * later edges untinted.
     */
    public static void setEdgeGlowColor(ViewGroup viewGroup, int color) {
        try {
            if (!FeatureFlags.edgeTintDisabled()) {
                setEdgeColor(color, FeatureFlags.getFieldValue(viewGroup, "mEdgeGlowTop"));
                setEdgeColor(color, FeatureFlags.getFieldValue(viewGroup, "mEdgeGlowBottom"));
                setEdgeColor(color, FeatureFlags.getFieldValue(viewGroup, "mEdgeGlowRight"));
                setEdgeColor(color, FeatureFlags.getFieldValue(viewGroup, "mEdgeGlowLeft"));
            }
        } catch (Throwable e) {
        }
    }

    public static boolean isEmpty(CharSequence charSequence) {
        return charSequence == null || charSequence.length() == 0;
    }

    public static java.lang.String abbreviatePath(java.lang.String path) {
        try {
            int index;
            int start;
            java.lang.String prefix = "";
            if (path.startsWith("/")) {
                start = path.indexOf(47);
                index = path.lastIndexOf(47);
                if (start < index) {
                    prefix = path.substring(0, start + 1);
                    path = path.substring(start + 1);
                }
            } else {
                index = path.indexOf("://");
                start = path.indexOf("/", index + 1);
                if (start <= 0) {
                    return path;
                }
                prefix = path.substring(0, start);
                path = path.substring(start);
            }
            java.lang.String head = new StringBuilder().append(prefix).toString();
            if (path.length() > 50) {
                index = path.indexOf(47, 1);
                if (index > 1) {
                    start = index + 1;
                    java.lang.String firstSegment = path.substring(0, index).concat("\u2026");
                    java.lang.String tail = path;
                    // start grows by one on each pass and the tail is cut by start again, so each
                    // pass removes one more character than the pass before.
                    while (firstSegment.length() + tail.length() >= 50) {
                        start++;
                        tail = tail.substring(start);
                    }
                    path = firstSegment.concat(tail);
                }
            }
            return head.concat(path);
        } catch (Throwable e) {
            // Any failure gives "…" in front of the path as it stood when the failure happened.
            return StringHelper.concatTwo("\u2026", path);
        }
    }

    /**
     * Gives the class name, ": " and the message, as in "java.io.IOException: closed"; with no
     * message it falls back to toString. Unlike getErrorMessage there is no null check, so error
     * must not be null.
     */
    public static java.lang.String describeThrowable(Throwable error) {
        if (!isEmpty(error.getMessage())) {
            return new StringBuilder(error.getClass().getName()).append(": ").append(error.getMessage()).toString();
        }
        return error.toString();
    }

    /**
     * Encodes by Charset object where FeatureFlags.hasCharsetOverloads holds, otherwise by the
     * charset's name, which is the path that can throw UnsupportedEncodingException.
     */
    public static byte[] getBytesWithCharset(java.lang.String text, Charset charset) throws UnsupportedEncodingException {
        if (FeatureFlags.hasCharsetOverloads()) {
            return text.getBytes(charset);
        }
        return text.getBytes(charset.name());
    }

    /** Same as {@link #getBytesWithCharset(java.lang.String, Charset)}. */
    public static byte[] getBytes(java.lang.String text, Charset charset) throws UnsupportedEncodingException { return getBytesWithCharset(text, charset); }

    /**
     * Where FeatureFlags.hasIcuBidi holds, the text is first passed through an enabled BidiHelper
     * and then rewritten in visual order by ICU's Bidi. Otherwise, where
     * FeatureFlags.hasBidiFormatter holds, reorderMixedBidi wraps the runs. Any failure returns
     * the text as it stood at that moment, which after BidiHelper.process is already the processed
     * text.
     */
    public static java.lang.String applyBidiReorder(java.lang.String text) {
        try {
            if (FeatureFlags.hasIcuBidi()) {
                BidiHelper bidiHelper = new BidiHelper();
                bidiHelper.enabled = true;
                text = bidiHelper.process(text);
                Bidi bidi = new Bidi(text, 127);
                bidi.setReorderingMode(0);
                return bidi.writeReordered(2);
            }
            if (FeatureFlags.hasBidiFormatter()) {
                text = reorderMixedBidi(text);
            }
        } catch (Throwable e) {
        }
        return text;
    }

    /**
     * Upper-cases the first character and every character that follows one of " -_&%$#@!*", so
     * "hello world-x" gives "Hello World-X" and the rest keep their case. Text containing "://" is
     * returned unchanged, so URIs keep their case.
     */
    public static java.lang.String capitalizeWords(java.lang.String text) {
        if (isEmpty(text) || text.contains("://")) {
            return text;
        }
        if (text.length() == 1) {
            // Locale.ROOT keeps the result independent of the device language.
            return text.toUpperCase(Locale.ROOT);
        }
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (i == 0 || " -_&%$#@!*".indexOf(chars[i - 1]) >= 0) {
                chars[i] = Character.toUpperCase(chars[i]);
            }
        }
        return new java.lang.String(chars);
    }

    /**
     * Turns the escapes \', \", \n, \t and \\ back into their characters, one replacement after
     * another over the result of the previous one; null stays null.
     */
    public static java.lang.String unescapeString(java.lang.String text) {
        if (text == null) {
            return null;
        }
        return text.replace("\\'", "'").replace("\\\"", "\"").replace("\\n", "\n").replace("\\t", "\t").replace("\\\\", "\\");
    }

    /**
     * Prepares text as a string resource value. &, < and > become entities first. Quotes then gain
     * a backslash unless one already stands before them, and a backslash already starting \", \',
     * \\, \n or \t is kept single while any other backslash is doubled. Newline and tab become \n
     * and \t, and a leading '@' or '?' is escaped so the value is not read as a reference. For
     * example, say "hi" gives say \"hi\".
     */
    public static java.lang.String escapeString(java.lang.String text) {
        if (text == null) {
            return null;
        }
        java.lang.String replace = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        StringBuilder stringBuilder = new StringBuilder();
        int i = 0;
        while (i < replace.length()) {
            char charAt = replace.charAt(i);
            if (charAt == '\"') {
                if (i == 0 || replace.charAt(i - 1) != '\\') {
                    stringBuilder.append('\\');
                }
                stringBuilder.append('\"');
            } else if (charAt == '\'') {
                if (i == 0 || replace.charAt(i - 1) != '\\') {
                    stringBuilder.append('\\');
                }
                stringBuilder.append('\'');
            } else if (charAt == '\\') {
                if (i + 1 < replace.length()) {
                    char nextChar = replace.charAt(i + 1);
                    if (nextChar == '\"') {
                        stringBuilder.append('\\');
                    } else if (nextChar == '\'') {
                        stringBuilder.append('\\');
                    } else if (nextChar == '\\') {
                        stringBuilder.append('\\');
                    } else if (nextChar == 'n') {
                        stringBuilder.append('\\');
                    } else if (nextChar == 't') {
                        stringBuilder.append('\\');
                    } else {
                        stringBuilder.append("\\\\");
                    }
                } else {
                    stringBuilder.append("\\\\");
                }
            } else if (charAt == '\n') {
                stringBuilder.append("\\n");
            } else if (charAt == '\t') {
                stringBuilder.append("\\t");
            } else {
                stringBuilder.append(charAt);
            }
            i++;
        }
        java.lang.String escaped = stringBuilder.toString();
        if (escaped.startsWith("@") || escaped.startsWith("?")) {
            return "\\".concat(escaped);
        }
        return escaped;
    }

    /**
     * Escapes the five XML special characters; '&' goes first so the '&' inside the entities added
     * afterwards is not escaped a second time.
     */
    public static java.lang.String escapeXml(java.lang.String text) {
        if (text == null) {
            return null;
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * Gives the text after the last dot, ignoring one trailing slash: "a.tar.gz" gives "gz", while
     * "name" and null give "". The dot is searched in the whole text; getFileExtension narrows to
     * the name segment first.
     */
    public static java.lang.String getExtension(java.lang.String name) {
        if (name == null) {
            return "";
        }
        java.lang.String substring = name;
        if (substring.endsWith("/")) {
            substring = StringHelper.trimEnds(1, 0, substring);
        }
        int lastIndexOf = substring.lastIndexOf('.');
        if (lastIndexOf >= 0) {
            substring = substring.substring(lastIndexOf + 1);
        } else {
            substring = "";
        }
        return substring;
    }

    /**
     * Takes the name segment first so dots in folder names are ignored: "/my.dir/file" gives ""
     * where getExtension would give "dir/file".
     */
    public static java.lang.String getFileExtension(java.lang.String path) {
        return getExtension(getNameSegment(path, false, false));
    }

    /**
     * Leading digits are gathered and passed to NumberParser.parseNumber with -1, and its result
     * is returned as text, so "12ab" passes "12". Text that does not start with a digit gives just
     * its first character, so "x12" gives "x".
     */
    public static java.lang.String getNumericPrefix(java.lang.String text) {
        if (isEmpty(text)) {
            return text;
        }
        StringBuilder stringBuilder = new StringBuilder("" + text.charAt(0));
        if (!Character.isDigit(text.charAt(0))) {
            return stringBuilder.toString();
        }
        int i = 1;
        while (i < text.length()) {
            char charAt = text.charAt(i);
            if (!Character.isDigit(charAt)) {
                break;
            }
            stringBuilder.append(charAt);
            i++;
        }
        return "" + NumberParser.parseNumber(-1, stringBuilder.toString());
    }

    /**
     * Splits with Pattern.split, compiling each regex once and reusing it from cache. Null or
     * empty text gives an empty array. When the split comes out empty, as "," split by "," with
     * limit 0 does once trailing empty strings are removed, the whole text is returned as the only
     * element.
     */
    public static java.lang.String[] splitWithCachedPattern(java.lang.String text, int limit, java.lang.String regex) {
        if (isEmpty(text)) {
            return new java.lang.String[0];
        }
        Pattern pattern = (Pattern) cache.get(regex);
        if (pattern == null) {
            pattern = Pattern.compile(regex);
            cache.put(regex, pattern);
        }
        java.lang.String[] split = pattern.split(text, limit);
        if (split == null || split.length == 0) {
            return new java.lang.String[]{text};
        }
        return split;
    }

    /**
     * Splits text from index start onward at each separator, skipping empty pieces, so "a//b/c"
     * with '/' gives a, b and c. Once limit pieces are collected the rest is dropped, so limit 2
     * gives a and b; a limit of zero or below is never reached and so means no limit. Null or
     * empty text gives an empty list.
     */
    public static ArrayList splitNonEmpty(char separator, int start, int limit, java.lang.String text) {
        ArrayList arrayList = new ArrayList();
        if (text != null && text.length() > 0) {
            // start moves past each separator, so two separators in a row produce an empty piece,
            // which the length check drops.
            for (int index = text.indexOf(separator, start); index >= 0; index = text.indexOf(separator, start)) {
                java.lang.String substring = text.substring(start, index);
                if (substring.length() > 0) {
                    arrayList.add(substring);
                    if (arrayList.size() == limit) {
                        return arrayList;
                    }
                }
                start = index + 1;
            }
            // The text after the last separator is the final piece; the limit check above already
            // returned if the list was full.
            if (start < text.length()) {
                java.lang.String substring = text.substring(start);
                if (substring.length() > 0) {
                    arrayList.add(substring);
                }
            }
        }
        return arrayList;
    }

    /**
     * Swaps < > : " | ? \ and * for look-alike Unicode characters, and newline, carriage return,
     * tab and DEL for '_', so the name keeps its appearance without those characters. Slashes are
     * kept; sanitizePath replaces them as well.
     */
    public static java.lang.String sanitizeFileName(java.lang.String name) {
        if (name == null) {
            return null;
        }
        return name.replace('<', '\ufe64').replace('>', '\ufe65').replace(':', '꞉').replace('\"', '“').replace('|', '｜').replace('?', '﹖').replace('\\', '＼').replace('\n', '_').replace('\r', '_').replace('\t', '_').replace('*', '٭').replace("\u007f".charAt(0), '_');
    }

    /**
     * Also turns '/' into the division slash '∕', so the whole text becomes a single name segment
     * and "a/b" can serve as one file name.
     */
    public static java.lang.String sanitizePath(java.lang.String name) {
        if (name == null) {
            return null;
        }
        return sanitizeFileName(name).replace('/', '∕');
    }

    public static java.lang.String normalizeLeadingSlash(java.lang.String path) {
        if (isEmpty(path)) {
            return path;
        }
        while (path.startsWith(" ")) {
            path = path.substring(1);
        }
        // Text made only of spaces reaches this point as "" and is returned so.
        if (path.length() == 0 || path.equals("/")) {
            return path;
        }
        if (path.endsWith("/")) {
            path = StringHelper.trimEnds(1, 0, path);
        }
        int indexOf = path.indexOf('/');
        if (indexOf <= 0 || path.charAt(indexOf - 1) == ':') {
            return path;
        }
        return "/".concat(path);
    }

    /**
     * Empty text and "/" give "/". Otherwise one leading slash is ensured and one trailing slash
     * removed, so "a/b/" gives "/a/b". With sanitize set, the result also goes through
     * sanitizeFileName, which leaves the slashes in place.
     */
    public static java.lang.String normalizePath(java.lang.String path, boolean sanitize) {
        if (isEmpty(path) || "/".equals(path)) {
            return "/";
        }
        if (path.charAt(0) != '/') {
            path = "/".concat(path);
        }
        if (path.charAt(path.length() - 1) == '/') {
            path = StringHelper.trimEnds(1, 0, path);
        }
        if (sanitize) {
            return sanitizeFileName(path);
        }
        return path;
    }

    /**
     * Rebuilds the path with its last segment sanitized. When the path exceeds 255 characters and
     * the excess is smaller than the name length, the name is cut by the excess, to 255 characters
     * at most, while keeping its extension. For example, a 300-character "x...x.txt" becomes 251
     * characters plus "." and "txt".
     */
    public static java.lang.String shortenPath(java.lang.String path) {
        if (path == null) {
            return null;
        }
        java.lang.String parentPath = getParentPath(path);
        java.lang.String sanitizePath = sanitizePath(getNameSegment(path, false, false));
        // The excess must be smaller than the name for cutting the name alone to bring the path
        // down; otherwise the sanitized name is used at full length.
        if (path.length() > 255 && path.length() - 255 < sanitizePath.length()) {
            java.lang.String extension = getExtension(sanitizePath);
            int keep = Math.min(255, sanitizePath.length() - (path.length() - 255));
            if (extension.length() > 0) {
                // The kept stem is keep minus the extension and its dot, so the rebuilt name is
                // exactly keep characters long.
                sanitizePath = StringHelper.appendTwo(new StringBuilder(sanitizePath.substring(0, (keep - extension.length()) - 1)), ".", extension);
            } else {
                sanitizePath = sanitizePath.substring(0, keep);
            }
        }
        return appendPath(parentPath, sanitizePath);
    }

    /**
     * Formats index with format, so "%03d" and 7 give "007". An empty format goes straight to the
     * fallback; one that String.format rejects is first logged under "AutoNumFormat". The fallback
     * is StringHelper.concatWithInt with " (" and ")" around the number.
     */
    public static java.lang.String formatIndex(int index, java.lang.String format) {
        if (!isEmpty(format)) {
            try {
                return java.lang.String.format(format, new java.lang.Object[]{Integer.valueOf(index)});
            } catch (Throwable e) {
                AppLog.errorTagged("AutoNumFormat", StringHelper.builderOfPair(format, " > ").append(describeThrowable(e)).toString());
            }
        }
        return StringHelper.concatWithInt(" (", index, ")");
    }

    /**
     * Only mixed-direction text is changed. Each run at level 1, which is right-to-left, is copied
     * as it is. Every other run is wrapped by an RTL-context BidiFormatter and followed by a
     * space, so the output can be longer than the input.
     */
    public static java.lang.String reorderMixedBidi(java.lang.String text) {
        if (FeatureFlags.hasBidiFormatter()) {
            java.text.Bidi bidi = new java.text.Bidi(text, -1);
            if (bidi.isMixed()) {
                BidiFormatter instance = BidiFormatter.getInstance(true);
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < bidi.getRunCount(); i++) {
                    int runStart = bidi.getRunStart(i);
                    int runLevel = bidi.getRunLevel(i);
                    java.lang.String substring = text.substring(runStart, bidi.getRunLimit(i));
                    if (runLevel != 1) {
                        substring = instance.unicodeWrap(substring, false) + " ";
                    }
                    stringBuilder.append(substring);
                }
                return stringBuilder.toString();
            }
        }
        return text;
    }

    /**
     * Encodes with the named charset; an unknown name or any other failure falls back to the
     * platform default charset.
     */
    public static byte[] getBytesOrDefault(java.lang.String text, java.lang.String charsetName) {
        try {
            return text.getBytes(charsetName);
        } catch (Throwable e) {
            return text.getBytes();
        }
    }

    /**
     * Null text gives null and a null charset uses the platform default; any encoding failure also
     * falls back to the default, with nothing logged.
     */
    public static byte[] toBytesSafely(java.lang.String text, Charset charset) {
        if (text == null) {
            return null;
        }
        if (charset != null) {
            try {
                return getBytesWithCharset(text, charset);
            } catch (Throwable e) {
            }
        }
        return text.getBytes();
    }

    /**
     * Decodes length bytes from start. A null charset or any failure of the charset path decodes
     * the same range with the platform default, and a bad range throws from that fallback
     * constructor.
     */
    public static java.lang.String decodeRange(byte[] buffer, int start, int length, Charset charset) {
        try {
            if (charset != null) {
                if (FeatureFlags.hasCharsetOverloads()) {
                    return new java.lang.String(buffer, start, length, charset);
                } else {
                    return new java.lang.String(buffer, start, length, charset.name());
                }
            }
        } catch (Throwable e) {
        }
        return new java.lang.String(buffer, start, length);
    }

    /**
     * Builds the name of one numbered part from nameCopy and the formatted index. Without
     * asFolderSeq the number goes before the extension, or at the end when there is none. A name
     * ending in ".7z.001" with extension "001" keeps that whole ending, so "arc.7z.001", 2 and
     * "%03d" give "arc002.7z.001". With asFolderSeq the number goes in front of the last segment,
     * so "dir/a.txt" gives "dir/002a.txt". A non-empty extension needs a dot in nameCopy.
     */
    public static java.lang.String buildVolumePath(int index, java.lang.String nameCopy, java.lang.String extension, java.lang.String format, boolean asFolderSeq) {
        java.lang.String seqStr = formatIndex(index, format);
        if (!asFolderSeq) {
            if (!isEmpty(extension)) {
                if ("001".equals(extension) && nameCopy.toLowerCase(Locale.ROOT).endsWith(".7z.001")) {
                    int splitIndex = nameCopy.toLowerCase(Locale.ROOT).lastIndexOf(".7z.001");
                    StringBuilder stringBuilder = new StringBuilder(nameCopy.substring(0, splitIndex));
                    stringBuilder.append(seqStr).append(nameCopy.substring(splitIndex));
                    return stringBuilder.toString();
                }
                StringBuilder basePath = new StringBuilder(nameCopy.substring(0, nameCopy.lastIndexOf(46)));
                return StringHelper.appendThree(basePath, seqStr, ".", extension);
            }
            return StringHelper.concatStrings(nameCopy, seqStr);
        } else if (nameCopy.lastIndexOf('/') < 0) {
            return seqStr.concat(nameCopy);
        } else {
            StringBuilder stringBuilder = new StringBuilder(nameCopy.substring(0, nameCopy.lastIndexOf('/'))).append("/").append(seqStr);
            return stringBuilder.append(nameCopy.substring(nameCopy.lastIndexOf('/') + 1)).toString();
        }
    }

    /**
     * Derives a nine-character tag from a type 3 (MD5-based) UUID of the text's bytes. The tag is
     * the characters after the UUID's first '-' in its 8-4-4-4-12 form, that is its second and
     * third groups with the dash between them, upper-cased. For example, "12345678-abcd-ef01-…"
     * gives "ABCD-EF01". Equal text always gives the same tag.
     */
    public static java.lang.String shortHash(java.lang.String text) {
        text = UUID.nameUUIDFromBytes(toBytesSafely(text, Charsets.DEFAULT_CHARSET)).toString();
        int indexOf = text.indexOf('-');
        return text.substring(indexOf + 1, indexOf + 10).toUpperCase(Locale.ROOT);
    }

    /**
     * A 17/37 polynomial hash over the characters, with int overflow wrapping: "ab" gives (17 × 37
     * + 97) × 37 + 98 = 26960. Empty text gives 0, and text must not be null.
     */
    public static int hashString(java.lang.String text) {
        int hash = 0;
        if (text.length() <= 0) {
            return hash;
        }
        hash = 17;
        for (int i = 0; i < text.length(); i++) {
            hash = (hash * 37) + text.charAt(i);
        }
        return hash;
    }

    public static boolean isUrlLike(java.lang.String path) {
        if (isEmpty(path)) {
            return false;
        }
        if (UrlParams.hasPrefix(path, "file://")) {
            return true;
        }
        int indexOf = path.indexOf('/');
        if (indexOf < 2) {
            return true;
        }
        if (path.charAt(indexOf - 1) == ':' && path.charAt(indexOf + 1) == '/') {
            return false;
        }
        return true;
    }

    /**
     * True when every element is plain by isUrlLike; an empty set gives true, and elements must be
     * Strings.
     */
    public static boolean allUrlLike(LinkedHashSet linkedHashSet) {
        Iterator it = linkedHashSet.iterator();
        while (it.hasNext()) {
            if (!isUrlLike((java.lang.String) it.next())) {
                return false;
            }
        }
        return true;
    }

    /**
     * The whole stack trace as printStackTrace writes it, causes included; a null error gives
     * "null e", as getErrorMessage does.
     */
    public static java.lang.String getStackTraceString(Throwable error) {
        if (error == null) {
            return "null e";
        }
        java.io.StringWriter writer = new java.io.StringWriter();
        java.io.PrintWriter printer = new java.io.PrintWriter(writer);
        error.printStackTrace(printer);
        // Flushing moves whatever the PrintWriter still holds into the StringWriter before its
        // text is read.
        printer.flush();
        return writer.toString();
    }

    // Other names of getStackTraceString.
    public static java.lang.String stackTrace(Throwable error) { return getStackTraceString(error); }
    public static java.lang.String stackTraceOf(Throwable error) { return getStackTraceString(error); }
    public static java.lang.String getStackTrace(Throwable error) { return getStackTraceString(error); }
    public static java.lang.String throwableToString(Throwable error) { return getStackTraceString(error); }
    public static java.lang.String stackTraceToString(Throwable error) { return getStackTraceString(error); }
    public static java.lang.String toStackTrace(Throwable error) { return getStackTraceString(error); }
    public static java.lang.String toLogString(Throwable error) { return getStackTraceString(error); }
    public static java.lang.String formatThrowable(Throwable error) { return getStackTraceString(error); }
    public static java.lang.String traceOf(Throwable error) { return getStackTraceString(error); }
    public static java.lang.String fullStackTrace(Throwable error) { return getStackTraceString(error); }
    public static java.lang.String toStackString(Throwable error) { return getStackTraceString(error); }
    public static java.lang.String stackTraceText(Throwable error) { return getStackTraceString(error); }
    public static java.lang.String stackTraceString(Throwable error) { return getStackTraceString(error); }

    // Other names of getErrorMessage.
    public static java.lang.String errorMessage(Throwable error) { return getErrorMessage(error); }
    public static java.lang.String getMessage(Throwable error) { return getErrorMessage(error); }
    public static java.lang.String toMessage(Throwable error) { return getErrorMessage(error); }
    public static java.lang.String message(Throwable error) { return getErrorMessage(error); }
    public static java.lang.String messageOf(Throwable error) { return getErrorMessage(error); }
    public static java.lang.String throwableMessage(Throwable error) { return getErrorMessage(error); }
    public static java.lang.String toErrorMessage(Throwable error) { return getErrorMessage(error); }
    public static java.lang.String errorText(Throwable error) { return getErrorMessage(error); }
    public static java.lang.String toErrorText(Throwable error) { return getErrorMessage(error); }
    public static java.lang.String exceptionText(Throwable error) { return getErrorMessage(error); }
    public static java.lang.String throwableText(Throwable error) { return getErrorMessage(error); }
    public static java.lang.String getThrowableText(Throwable error) { return getErrorMessage(error); }
    public static java.lang.String toErrorString(Throwable error) { return getErrorMessage(error); }
    public static java.lang.String errorToString(Throwable error) { return getErrorMessage(error); }
    public static java.lang.String formatError(Throwable error) { return getErrorMessage(error); }
    public static java.lang.String toText(Throwable error) { return getErrorMessage(error); }

    // Other names of describeThrowable.
    public static java.lang.String describe(Throwable error) { return describeThrowable(error); }
    public static java.lang.String describeError(Throwable error) { return describeThrowable(error); }
    public static java.lang.String errorDetails(Throwable error) { return describeThrowable(error); }
    public static java.lang.String getDetails(Throwable error) { return describeThrowable(error); }
    public static java.lang.String errorDetail(Throwable error) { return describeThrowable(error); }
    public static java.lang.String getFullMessage(Throwable error) { return describeThrowable(error); }
    public static java.lang.String describeDetailed(Throwable error) { return describeThrowable(error); }

    // Other names of isEmpty.
    public static boolean isNullOrEmpty(CharSequence charSequence) { return isEmpty(charSequence); }
    public static boolean isEmptyString(CharSequence charSequence) { return isEmpty(charSequence); }
    public static boolean isEmptyText(CharSequence charSequence) { return isEmpty(charSequence); }
    public static boolean isMissing(CharSequence charSequence) { return isEmpty(charSequence); }
    /**
     * Returns exactly what isEmpty returns; it checks no prefix.
     */
    public static boolean isSpecialPrefix(CharSequence charSequence) { return isEmpty(charSequence); }

    /**
     * True for null and for text made only of whitespace, so " \t" is blank and " a" is not.
     */
    public static boolean isBlank(CharSequence charSequence) {
        if (charSequence == null) {
            return true;
        }
        for (int i = 0; i < charSequence.length(); i++) {
            if (!Character.isWhitespace(charSequence.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Other names of isBlank.
     */
    public static boolean isBlankText(CharSequence charSequence) { return isBlank(charSequence); }
    public static boolean isBlankString(CharSequence charSequence) { return isBlank(charSequence); }

    /**
     * Null gives "", any other text is returned as it is.
     */
    public static java.lang.String nonNull(java.lang.String text) {
        return text == null ? "" : text;
    }

    /**
     * Another name of nonNull.
     */
    public static java.lang.String stringOf(java.lang.String text) { return nonNull(text); }

    // Other names of appendPath.
    public static java.lang.String joinPath(java.lang.String base, java.lang.String child) { return appendPath(base, child); }
    public static java.lang.String combine(java.lang.String base, java.lang.String child) { return appendPath(base, child); }
    public static java.lang.String concatPath(java.lang.String base, java.lang.String child) { return appendPath(base, child); }
    public static java.lang.String joinPaths(java.lang.String base, java.lang.String child) { return appendPath(base, child); }
    /**
     * Overloads the Iterable join: with a String second argument it joins paths through
     * appendPath, so join("a", "b") gives "a/b".
     */
    public static java.lang.String join(java.lang.String base, java.lang.String child) { return appendPath(base, child); }
    public static java.lang.String combinePath(java.lang.String base, java.lang.String child) { return appendPath(base, child); }
    public static java.lang.String resolveChild(java.lang.String base, java.lang.String child) { return appendPath(base, child); }
    public static java.lang.String mapPath(java.lang.String base, java.lang.String child) { return appendPath(base, child); }
    public static java.lang.String replacePath(java.lang.String base, java.lang.String child) { return appendPath(base, child); }
    public static java.lang.String joinPrefix(java.lang.String base, java.lang.String child) { return appendPath(base, child); }
    public static java.lang.String resolvePath(java.lang.String base, java.lang.String child) { return appendPath(base, child); }

    // Other names of getParentPath.
    public static java.lang.String getParent(java.lang.String path) { return getParentPath(path); }
    public static java.lang.String parentOf(java.lang.String path) { return getParentPath(path); }
    public static java.lang.String getParentName(java.lang.String path) { return getParentPath(path); }
    public static java.lang.String parentPath(java.lang.String path) { return getParentPath(path); }
    public static java.lang.String parent(java.lang.String path) { return getParentPath(path); }
    public static java.lang.String parentDir(java.lang.String path) { return getParentPath(path); }
    /**
     * Like the rest of this group, this returns the parent path, so "/a/b" gives "/a".
     */
    public static java.lang.String normalizeDirPath(java.lang.String path) { return getParentPath(path); }
    public static java.lang.String getSuffix(java.lang.String path) { return getParentPath(path); }
    public static java.lang.String getPrefix(java.lang.String path) { return getParentPath(path); }
    public static java.lang.String normalizeEntryPath(java.lang.String path) { return getParentPath(path); }
    public static java.lang.String canonicalPath(java.lang.String path) { return getParentPath(path); }

    // Other names of getNameSegment.
    public static java.lang.String getName(java.lang.String path, boolean emptyForRoot, boolean keepQuery) { return getNameSegment(path, emptyForRoot, keepQuery); }
    public static java.lang.String getFileName(java.lang.String path, boolean emptyForRoot, boolean keepQuery) { return getNameSegment(path, emptyForRoot, keepQuery); }
    public static java.lang.String nameOf(java.lang.String path, boolean emptyForRoot, boolean keepQuery) { return getNameSegment(path, emptyForRoot, keepQuery); }
    /**
     * One-argument form with both flags off, the same as getName(path) below.
     */
    public static java.lang.String nameOf(java.lang.String path) { return getNameSegment(path, false, false); }
    public static java.lang.String getLastSegment(java.lang.String path, boolean emptyForRoot, boolean keepQuery) { return getNameSegment(path, emptyForRoot, keepQuery); }
    public static java.lang.String fileNameOf(java.lang.String path, boolean emptyForRoot, boolean keepQuery) { return getNameSegment(path, emptyForRoot, keepQuery); }
    public static java.lang.String getBaseName(java.lang.String path, boolean emptyForRoot, boolean keepQuery) { return getNameSegment(path, emptyForRoot, keepQuery); }
    public static java.lang.String normalize(java.lang.String path, boolean emptyForRoot, boolean keepQuery) { return getNameSegment(path, emptyForRoot, keepQuery); }
    public static java.lang.String normalizeTarget(java.lang.String path, boolean emptyForRoot, boolean keepQuery) { return getNameSegment(path, emptyForRoot, keepQuery); }
    public static java.lang.String formatPath(java.lang.String path, boolean emptyForRoot, boolean keepQuery) { return getNameSegment(path, emptyForRoot, keepQuery); }
    public static java.lang.String cleanPath(java.lang.String path, boolean emptyForRoot, boolean keepQuery) { return getNameSegment(path, emptyForRoot, keepQuery); }
    public static java.lang.String normalizeName(java.lang.String path, boolean emptyForRoot, boolean keepQuery) { return getNameSegment(path, emptyForRoot, keepQuery); }
    public static java.lang.String decode(java.lang.String path, boolean emptyForRoot, boolean keepQuery) { return getNameSegment(path, emptyForRoot, keepQuery); }
    public static java.lang.String buildPathParts(java.lang.String path, boolean emptyForRoot, boolean keepQuery) { return getNameSegment(path, emptyForRoot, keepQuery); }
    public static java.lang.String lastSegment(java.lang.String path, boolean emptyForRoot, boolean keepQuery) { return getNameSegment(path, emptyForRoot, keepQuery); }
    public static java.lang.String fileName(java.lang.String path, boolean emptyForRoot, boolean keepQuery) { return getNameSegment(path, emptyForRoot, keepQuery); }
    public static java.lang.String volumeId(java.lang.String path, boolean emptyForRoot, boolean keepQuery) { return getNameSegment(path, emptyForRoot, keepQuery); }
    public static java.lang.String toCacheKey(java.lang.String path, boolean emptyForRoot, boolean keepQuery) { return getNameSegment(path, emptyForRoot, keepQuery); }
    public static java.lang.String sanitizedName(java.lang.String path, boolean emptyForRoot, boolean keepQuery) { return getNameSegment(path, emptyForRoot, keepQuery); }
    public static java.lang.String normalizeForUri(java.lang.String path, boolean emptyForRoot, boolean keepQuery) { return getNameSegment(path, emptyForRoot, keepQuery); }
    public static java.lang.String nameFromUrl(java.lang.String path, boolean emptyForRoot, boolean keepQuery) { return getNameSegment(path, emptyForRoot, keepQuery); }
    public static java.lang.String formatClassName(java.lang.String path, boolean emptyForRoot, boolean keepQuery) { return getNameSegment(path, emptyForRoot, keepQuery); }
    public static java.lang.String decodePath(java.lang.String path, boolean emptyForRoot, boolean keepQuery) { return getNameSegment(path, emptyForRoot, keepQuery); }
    public static java.lang.String contextPath(java.lang.String path, boolean emptyForRoot, boolean keepQuery) { return getNameSegment(path, emptyForRoot, keepQuery); }
    public static java.lang.String buildContextPath(java.lang.String path, boolean emptyForRoot, boolean keepQuery) { return getNameSegment(path, emptyForRoot, keepQuery); }
    public static java.lang.String buildContextKey(java.lang.String path, boolean emptyForRoot, boolean keepQuery) { return getNameSegment(path, emptyForRoot, keepQuery); }
    public static java.lang.String baseNameOf(java.lang.String path, boolean emptyForRoot, boolean keepQuery) { return getNameSegment(path, emptyForRoot, keepQuery); }
    /**
     * Returns the name segment with its extension kept; the one-argument nameWithoutExtension
     * below strips the extension instead.
     */
    public static java.lang.String nameWithoutExtension(java.lang.String path, boolean emptyForRoot, boolean keepQuery) { return getNameSegment(path, emptyForRoot, keepQuery); }
    public static java.lang.String normalizeFullPath(java.lang.String path, boolean emptyForRoot, boolean keepQuery) { return getNameSegment(path, emptyForRoot, keepQuery); }
    /**
     * Returns the last segment, unlike normalizePath(path, sanitize), which keeps the whole path.
     */
    public static java.lang.String normalizePath(java.lang.String path, boolean emptyForRoot, boolean keepQuery) { return getNameSegment(path, emptyForRoot, keepQuery); }
    public static java.lang.String normalizeKey(java.lang.String path, boolean emptyForRoot, boolean keepQuery) { return getNameSegment(path, emptyForRoot, keepQuery); }
    public static java.lang.String toDisplayPath(java.lang.String path, boolean emptyForRoot, boolean keepQuery) { return getNameSegment(path, emptyForRoot, keepQuery); }

    // The last segment of a path, as getNameSegment gives it with both flags off.
    public static java.lang.String getName(java.lang.String path) { return getNameSegment(path, false, false); }
    public static java.lang.String getFileName(java.lang.String path) { return getNameSegment(path, false, false); }
    public static java.lang.String fileName(java.lang.String path) { return getNameSegment(path, false, false); }
    public static java.lang.String formatPath(java.lang.String path) { return getNameSegment(path, false, false); }
    public static java.lang.String encodeName(java.lang.String path) { return getNameSegment(path, false, false); }
    public static java.lang.String assetName(java.lang.String path) { return getNameSegment(path, false, false); }

    // Other names of stripExtension.
    public static java.lang.String removeExtension(java.lang.String path) { return stripExtension(path); }
    public static java.lang.String stemOf(java.lang.String path) { return stripExtension(path); }
    public static java.lang.String nameWithoutExtension(java.lang.String path) { return stripExtension(path); }
    /**
     * Unlike the three-argument getLastSegment, this strips the extension from the whole path:
     * "/a/b.txt" gives "/a/b".
     */
    public static java.lang.String getLastSegment(java.lang.String path) { return stripExtension(path); }
    public static java.lang.String baseName(java.lang.String path) { return stripExtension(path); }

    // Other names of getExtension and getFileExtension.
    public static java.lang.String extension(java.lang.String name) { return getExtension(name); }
    public static java.lang.String extensionOf(java.lang.String name) { return getExtension(name); }
    /**
     * Extension of the name segment only, so dots in folder names do not count.
     */
    public static java.lang.String pathExtension(java.lang.String path) { return getFileExtension(path); }

    // Other names of normalizePath, without sanitizing.
    public static java.lang.String normalizePath(java.lang.String path) { return normalizePath(path, false); }
    public static java.lang.String resolvePath(java.lang.String path) { return normalizePath(path, false); }
    public static java.lang.String displayName(java.lang.String path) { return normalizePath(path, false); }

    // Other names of normalizeUrl: the key under which a server's profile is kept.
    public static java.lang.String normalize(java.lang.String url) { return normalizeUrl(url); }
    public static java.lang.String getKey(java.lang.String url) { return normalizeUrl(url); }
    public static java.lang.String toKey(java.lang.String url) { return normalizeUrl(url); }
    public static java.lang.String hostOf(java.lang.String url) { return normalizeUrl(url); }
    public static java.lang.String getAccountKey(java.lang.String url) { return normalizeUrl(url); }
    public static java.lang.String normalizeId(java.lang.String url) { return normalizeUrl(url); }
    public static java.lang.String normalizeKey(java.lang.String url) { return normalizeUrl(url); }
    /**
     * The Uri form, through urlToString.
     */
    public static java.lang.String toCanonicalString(android.net.Uri hostAddress) { return urlToString(hostAddress); }

    // Other names of sanitizePath.
    public static java.lang.String formatName(java.lang.String name) { return sanitizePath(name); }

    // Other names of hashString.
    public static int hash(java.lang.String text) { return hashString(text); }
    public static int hashCodeOf(java.lang.String text) { return hashString(text); }
    public static int pathHash(java.lang.String text) { return hashString(text); }
    public static int toCode(java.lang.String text) { return hashString(text); }
    public static int uriKey(java.lang.String text) { return hashString(text); }

    // Other names of splitWithCachedPattern and splitNonEmpty.
    public static java.lang.String[] split(java.lang.String text, int limit, java.lang.String regex) { return splitWithCachedPattern(text, limit, regex); }
    public static ArrayList splitToList(char separator, int start, int limit, java.lang.String text) { return splitNonEmpty(separator, start, limit, text); }
    public static ArrayList split(char separator, int start, int limit, java.lang.String text) { return splitNonEmpty(separator, start, limit, text); }
    public static ArrayList splitByChar(char separator, int start, int limit, java.lang.String text) { return splitNonEmpty(separator, start, limit, text); }

    // Other names of toBytesSafely, getBytesOrDefault, decodeSafely and decodeBytes.
    public static byte[] toBytes(java.lang.String text, Charset charset) { return toBytesSafely(text, charset); }
    public static byte[] encode(java.lang.String text, Charset charset) { return toBytesSafely(text, charset); }
    public static byte[] encodeBytes(java.lang.String text, Charset charset) { return toBytesSafely(text, charset); }
    /**
     * The name-based overload goes through getBytesOrDefault, which also falls back to the default
     * charset but does not accept null text.
     */
    public static byte[] toBytes(java.lang.String text, java.lang.String charsetName) { return getBytesOrDefault(text, charsetName); }
    public static java.lang.String decode(byte[] bytes, Charset charset) { return decodeSafely(bytes, charset); }
    public static java.lang.String decodeString(byte[] bytes, Charset charset) { return decodeSafely(bytes, charset); }
    public static java.lang.String bytesToString(byte[] bytes, Charset charset) { return decodeSafely(bytes, charset); }
    public static java.lang.String decodeText(byte[] bytes, Charset charset) { return decodeSafely(bytes, charset); }
    public static java.lang.String newString(byte[] bytes, Charset charset) { return decodeSafely(bytes, charset); }
    public static java.lang.String toStringSafely(byte[] bytes, Charset charset) { return decodeSafely(bytes, charset); }
    public static java.lang.String convertText(byte[] bytes, Charset charset) { return decodeSafely(bytes, charset); }
    /**
     * Both decode overloads that take a charset name reach decodeBytes; only the argument order
     * differs.
     */
    public static java.lang.String decode(byte[] bytes, java.lang.String charsetName) { return decodeBytes(charsetName, bytes); }
    /** Other name of {@link #decodeBytes}. */
    public static java.lang.String decode(java.lang.String charsetName, byte[] bytes) { return decodeBytes(charsetName, bytes); }
    /**
     * Although it shares the decodeBytes name, this overload goes to decodeSafely and accepts a
     * null charset.
     */
    public static java.lang.String decodeBytes(byte[] bytes, Charset charset) { return decodeSafely(bytes, charset); }

    // Other names of the StringHelper and BuilderUtil joins.
    public static java.lang.String concatTwo(java.lang.String a, java.lang.String b) { return StringHelper.concatTwo(a, b); }
    public static java.lang.String concatStrings(java.lang.String a, java.lang.String b) { return StringHelper.concatStrings(a, b); }
    public static java.lang.String concatFive(java.lang.String a, java.lang.String b, java.lang.String c, java.lang.String d, java.lang.String e) { return StringHelper.concatFive(a, b, c, d, e); }
    public static java.lang.String concatWithInt(java.lang.String a, int b, java.lang.String c) { return StringHelper.concatWithInt(a, b, c); }
    public static java.lang.String appendTwo(StringBuilder a, java.lang.String b, java.lang.String c) { return StringHelper.appendTwo(a, b, c); }
    public static java.lang.String appendThree(StringBuilder sb, java.lang.String s1, java.lang.String s2, java.lang.String s3) { return StringHelper.appendThree(sb, s1, s2, s3); }
    public static java.lang.String appendLong(long l, java.lang.String s) { return StringHelper.appendLong(l, s); }
    public static java.lang.String prefixInt(int i, java.lang.String s) { return StringHelper.prefixInt(i, s); }
    public static java.lang.String trimEnds(int end, int start, java.lang.String s) { return StringHelper.trimEnds(end, start, s); }
    public static StringBuilder builderOfPair(java.lang.String a, java.lang.String b) { return StringHelper.builderOfPair(a, b); }
    public static StringBuilder newBuilder(java.lang.String a, java.lang.String b) { return StringHelper.builderOfPair(a, b); }
    public static StringBuilder builder(java.lang.String a) { return StringHelper.builderOf(a); }
    /**
     * Joins through BuilderUtil.concat, as appendPath does for a plain base without a trailing
     * slash.
     */
    public static java.lang.String concat(java.lang.String a, java.lang.String b, java.lang.String c) { return BuilderUtil.concat(a, b, c); }

    // Other names of the bidi and edge-effect helpers.
    public static java.lang.String reorderBidi(java.lang.String text) { return applyBidiReorder(text); }
    public static void setEdgeEffectColor(ViewGroup viewGroup, int color) { setEdgeGlowColor(viewGroup, color); }
    public static void applyTint(ViewGroup viewGroup, int color) { setEdgeGlowColor(viewGroup, color); }
    /**
     * Same argument order as setEdgeColor: the colour first, then the edge effect object.
     */
    public static void apply(int color, java.lang.Object effect) { setEdgeColor(color, effect); }

    /**
     * A scheme URI such as "smb://host/a" or "content://x": a scheme name followed by "://".
     */
    public static boolean isUri(java.lang.String path) {
        // indexOf > 0 needs at least one scheme character before "://", so "://x" gives false.
        return !isEmpty(path) && path.indexOf("://") > 0;
    }

    /**
     * A URI of a remote server: any scheme but file:// and content://.
     */
    public static boolean isNetworkPath(java.lang.String path) {
        return isUri(path) && !isContentUri(path) && !UrlParams.hasPrefix(path, "file://");
    }

    // Other names of isUrlLike, which holds for plain paths.

    public static boolean isLocalPath(java.lang.String path) { return isUrlLike(path); }
    public static boolean isVolumePath(java.lang.String path) { return isUrlLike(path); }

    /**
     * True for the root itself: empty text or "/".
     */
    public static boolean isRootPath(java.lang.String path) {
        return isEmpty(path) || "/".equals(path);
    }

    /**
     * Whether the path is on the device's own file system (as {@link #isLocalPath}): the
     * documents provider keeps whole paths in the ids of documents below such a root.
     */
    public static boolean isRoot(java.lang.String path) { return isLocalPath(path); }

    /**
     * The folder two levels up, so "/res/values-de/strings.xml" gives "/res".
     */
    public static java.lang.String resolveRoot(java.lang.String path) {
        return getParentPath(getParentPath(path));
    }

    /**
     * The same path with its last segment replaced by name, so "/a/b.txt" and "c.txt" give
     * "/a/c.txt".
     */
    public static java.lang.String replaceName(java.lang.String path, java.lang.String name) {
        return appendPath(getParentPath(path), name);
    }

    /**
     * Drops leading and trailing slashes, so "/a/b/" gives "a/b".
     */
    public static java.lang.String trimSlashes(java.lang.String path) {
        if (path == null) {
            return null;
        }
        int start = 0;
        int end = path.length();
        while (start < end && path.charAt(start) == '/') {
            start++;
        }
        // The end > start bound stops the two scans from crossing, so "///" gives "".
        while (end > start && path.charAt(end - 1) == '/') {
            end--;
        }
        return path.substring(start, end);
    }

    /**
     * Drops a scheme prefix up to and including "://", so "http://host/a" gives "host/a".
     */
    public static java.lang.String stripUrlPrefix(java.lang.String url) {
        if (url == null) {
            return null;
        }
        int index = url.indexOf("://");
        // index + 3 skips the three characters of "://" itself; text without it comes back
        // unchanged.
        return index >= 0 ? url.substring(index + 3) : url;
    }

    /**
     * Puts prefix in front of text unless text already starts with it; null text gives prefix.
     */
    public static java.lang.String withPrefix(java.lang.String prefix, java.lang.String text) {
        if (text == null) {
            return prefix;
        }
        // So "/" with "a" gives "/a", while "/" with "/a" leaves "/a" as it is.
        return text.startsWith(prefix) ? text : prefix.concat(text);
    }

    /**
     * A path as an SMB share writes it: backslashes instead of slashes, with no leading one, so
     * "/dir/a.txt" gives "dir\a.txt".
     */
    public static java.lang.String toSmbPath(java.lang.String path) {
        if (path == null) {
            return null;
        }
        java.lang.String smbPath = path.replace('/', '\\');
        // Removes every leading backslash, including ones already in the input, so "//share/f"
        // gives "share\f".
        while (smbPath.startsWith("\\")) {
            smbPath = smbPath.substring(1);
        }
        return smbPath;
    }

    /**
     * The first character, or the first surrogate pair, as a string; empty text gives "".
     */
    public static java.lang.String leadingChar(java.lang.String text) {
        if (isEmpty(text)) {
            return "";
        }
        // codePointAt reads a whole surrogate pair, and charCount then gives 2, so an emoji is not
        // split in half.
        return text.substring(0, Character.charCount(text.codePointAt(0)));
    }

    /**
     * A resource reference in a compiled XML value starts with '@', as in "@string/app_name".
     */
    public static boolean isResourceReference(java.lang.String value) {
        return value != null && value.startsWith("@");
    }

    /**
     * The file name of a path with its %-escapes decoded, so "/a/b%20c" gives "b c".
     */
    public static java.lang.String decodeName(java.lang.String path) {
        java.lang.String name = getNameSegment(path, false, false);
        // Decoding comes after taking the name, so an encoded slash "%2F" ends up inside the
        // returned name rather than splitting it.
        return name == null ? null : android.net.Uri.decode(name);
    }

    /**
     * Parses a decimal int from value's text, trimmed; null or text that is no int gives
     * defaultValue.
     */
    public static int toIntOrDefault(int defaultValue, java.lang.Object value) {
        if (value == null) {
            return defaultValue;
        }
        try {
            // Surrounding spaces are allowed, so " 42 " gives 42, while "4.2" or a number past the
            // int range gives the default.
            return Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Text that is no int gives 0.
     */
    public static int toInt(java.lang.String text) {
        // Null text also gives 0.
        return toIntOrDefault(0, text);
    }

    /**
     * Formats with the platform's String.format in the root locale.
     */
    public static java.lang.String format(java.lang.String format, java.lang.Object... args) {
        // Locale.ROOT keeps digits and separators the same whatever the device language.
        return java.lang.String.format(Locale.ROOT, format, args);
    }


    /**
     * Erasure leaves the cast to T unchecked at runtime, so the throwable leaves unchanged. The
     * compiler infers T as an unchecked type at the call, so no throws clause is needed. The
     * RuntimeException return type only lets callers write throw sneakyThrow(e), so the compiler
     * sees that path end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
