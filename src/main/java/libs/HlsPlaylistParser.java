/*
 * Parses an HLS playlist line by line into one MultiValueMap per entry and appends each finished
 * map to the collector's items. Tag lines do one of three things: fill a pending map that the next
 * URI line completes, emit a self-contained entry at once (I-frame stream, media rendition, part),
 * or set parser-level state held in instance fields. emit merges that state into every entry and
 * clears the one-shot values (byte range, discontinuity, program date-time), so tags affect only
 * the entries that follow them. parse resets all state first, so an instance can be reused, but
 * two parses must not run on it at once. Relative URIs are prefixed with the latest EXT-X-BASE-URI
 * value.
 */
package libs;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.String;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HlsPlaylistParser extends FeatureFlags {
    public static final Set playlistMimeTypes = Collections.singleton(MimeTypes.ofSubtype("x-mpegurl"));
    /**
     * Matches KEY=value pairs whose value is either a quoted string, which may hold commas, or a
     * run of non-comma characters; BANDWIDTH=800000,CODECS="a,b" yields exactly two matches.
     */
    public static final Pattern attributePattern = Pattern.compile("([A-Z0-9-]+)=((?:\"[^\"]*\")|[^,]+)");
    /**
     * Set by EXT-X-STREAM-INF and EXT-X-TARGETDURATION tags and reset per parse.
     */
    public boolean masterFlag = false;
    /**
     * Pre-incremented in emit, so the first emitted entry is track "1".
     */
    public int trackIndex = 0;
    /**
     * One-shot value: emit attaches it to the next entry only and then clears it.
     */
    public String byteRange = null;
    /**
     * Unlike the byte range, key attributes persist across entries until the next EXT-X-KEY tag
     * replaces the whole map.
     */
    public MultiValueMap keyAttributes = null;
    public MultiValueMap mapAttributes = null;
    public boolean discontinuity = false;
    public String programDateTime = null;
    public int mediaSequence = 0;
    public String playlistType = null;
    public boolean endList = false;
    /**
     * -1 means no EXT-X-VERSION tag has been seen, and emit then leaves VERSION out.
     */
    public int version = -1;

    /**
     * Copies the current parser state into the entry, numbers it, and appends it to the collector;
     * called once per URI line or self-contained tag.
     */
    public final void emit(MultiValueMap multiValueMap, ResultCollector resultCollector) {
        multiValueMap.put("track", java.lang.String.valueOf(++this.trackIndex));
        int i = this.mediaSequence;
        // Zero means no sequence tag was seen; zero and negative values are both left out.
        if (i > 0)
            multiValueMap.put("MEDIA-SEQUENCE", java.lang.String.valueOf(i));
        String str = this.playlistType;
        if (str != null)
            multiValueMap.put("PLAYLIST-TYPE", str);
        // Written on every entry, but because state is read at emit time only entries emitted
        // after #EXT-X-ENDLIST carry true.
        multiValueMap.put("ENDLIST", java.lang.String.valueOf(this.endList));
        int i2 = this.version;
        if (i2 != -1)
            multiValueMap.put("VERSION", java.lang.String.valueOf(i2));
        String str2 = this.byteRange;
        if (str2 != null) {
            multiValueMap.put("BYTERANGE", str2);
            this.byteRange = null;
        }
        if (this.discontinuity) {
            multiValueMap.put("DISCONTINUITY", "true");
            this.discontinuity = false;
        }
        String str3 = this.programDateTime;
        if (str3 != null) {
            multiValueMap.put("PROGRAM-DATE-TIME", str3);
            this.programDateTime = null;
        }
        MultiValueMap multiValueMap2 = this.keyAttributes;
        if (multiValueMap2 != null) {
            // Key attributes are stored without a prefix, so the prefix is added here; METHOD
            // becomes KEY_METHOD.
            for (String str4 : multiValueMap2.keys())
                multiValueMap.put(StringHelper.concatTwo("KEY_", str4), this.keyAttributes.getValue(str4));
        }
        MultiValueMap multiValueMap3 = this.mapAttributes;
        if (multiValueMap3 != null) {
            for (String str5 : multiValueMap3.keys())
                multiValueMap.put(str5, this.mapAttributes.getValue(str5));
        }
        String uri = multiValueMap.getValue("uri");
        // Flags entries that point at another playlist, e.g. "v1/index.m3u8?t=1" matches through
        // ".m3u8?" while "a.m3u8x" does not.
        if (uri != null && ((uri.endsWith(".m3u8")) || (uri.contains(".m3u8?"))))
            multiValueMap.put("IS_PARENT", "1");
        resultCollector.items.add(multiValueMap);
    }

    @Override // libs.FeatureFlags
    public final void parse(InputStream inputStream, ResultCollector resultCollector, Charset charset) {
        // Every field is reset so nothing from an earlier parse leaks into this one.
        this.masterFlag = false;
        this.trackIndex = 0;
        this.byteRange = null;
        this.keyAttributes = null;
        this.mapAttributes = null;
        this.discontinuity = false;
        this.programDateTime = null;
        this.mediaSequence = 0;
        this.playlistType = null;
        this.endList = false;
        this.version = -1;
        LineReader lineReader = new LineReader(new InputStreamReader(inputStream, charset));
        MultiValueMap multiValueMap = null;
        // True only while reading the first line, the one place a byte order mark is stripped.
        boolean z = true;
        // Base URI applied to relative URIs; it stays empty until an EXT-X-BASE-URI tag is seen.
        String str = "";
        while (true) {
            String readLine = lineReader.readLine();
            if (readLine == null) {
                return;
            }
            if (z) {
                if (readLine.length() > 0 && readLine.charAt(0) == 65279)
                    readLine = readLine.substring(1); // Remove BOM
                z = false;
            }
            String trim = readLine.trim();
            if (!StringUtils2.isEmpty(trim)) {
                // Lines starting with # but not #EXT are comments and fall through without effect.
                if (!trim.startsWith("#")) {
                    // treat as media url if it matches a URI-like pattern
                    if (trim.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*") || trim.contains("/") || trim.contains("\\") || trim.contains(".")) {
                        if (multiValueMap == null)
                            multiValueMap = new MultiValueMap();
                        multiValueMap.put("uri", resolveUri(trim, str));
                        emit(multiValueMap, resultCollector);
                    }
                    // The pending map is dropped whether or not the line was accepted, so tags
                    // before a bare word such as "segment" (no colon, slash, backslash or dot) are
                    // lost.
                    multiValueMap = null;
                } else if (trim.startsWith("#EXT")) {
                    // The #EXTM3U header carries no data and is skipped.
                    if (trim.equalsIgnoreCase("#EXTM3U"))
                        continue;
                    if (trim.startsWith("#EXT-X-BASE-URI:")) {
                        // Sixteen is the prefix length; quotes are removed so the base can be used
                        // as a plain prefix.
                        str = trim.substring(16).replace("\"", "").trim();
                    } else if (trim.startsWith("#EXTINF:")) {
                        if (multiValueMap == null)
                            multiValueMap = new MultiValueMap();
                        // Everything after "#EXTINF:", e.g. "10.0,Title", is kept raw as metadata
                        // for the next URI line.
                        multiValueMap.put("metadata", trim.substring(8));
                    } else if (trim.startsWith("#EXT-X-STREAM-INF:")) {
                        this.masterFlag = true;
                        if (multiValueMap == null)
                            multiValueMap = new MultiValueMap();
                        multiValueMap.put("IS_STREAM_INF", "true");
                        // A variant stream's attributes go onto the pending map with the STREAM_
                        // prefix; the URI on the following line completes the entry.
                        parseAttributes(trim, multiValueMap, "STREAM_");
                    } else if (trim.startsWith("#EXT-X-I-FRAME-STREAM-INF:")) {
                        // I-frame streams carry their own URI attribute, so the entry is emitted
                        // at once, even without a URI, and any pending map is discarded.
                        MultiValueMap multiValueMap2 = new MultiValueMap();
                        multiValueMap2.put("IS_I_FRAME_STREAM_INF", "true");
                        parseAttributes(trim, multiValueMap2, "IFRAME_");
                        if (multiValueMap2.getValue("IFRAME_URI") != null)
                            multiValueMap2.put("uri", resolveUri(multiValueMap2.getValue("IFRAME_URI"), str));
                        emit(multiValueMap2, resultCollector);
                        multiValueMap = null;
                    } else if (trim.startsWith("#EXT-X-MEDIA:")) {
                        MultiValueMap multiValueMap3 = new MultiValueMap();
                        multiValueMap3.put("IS_MEDIA", "true");
                        parseAttributes(trim, multiValueMap3, "MEDIA_");
                        if (multiValueMap3.getValue("MEDIA_URI") != null)
                            multiValueMap3.put("uri", resolveUri(multiValueMap3.getValue("MEDIA_URI"), str));
                        emit(multiValueMap3, resultCollector);
                        multiValueMap = null;
                    } else {
                        boolean startsWith = trim.startsWith("#EXT-X-PRELOAD-HINT:");
                        // A preload hint counts as a part only when it contains TYPE=PART.
                        if (trim.startsWith("#EXT-X-PART:") || (startsWith && trim.contains("TYPE=PART"))) {
                            MultiValueMap multiValueMap4 = new MultiValueMap();
                            multiValueMap4.put("IS_PART", "true");
                            parseAttributes(trim, multiValueMap4, "PART_");
                            // Parts without a URI are dropped, unlike I-frame and media entries,
                            // which are emitted regardless.
                            if (multiValueMap4.getValue("PART_URI") != null) {
                                multiValueMap4.put("uri", resolveUri(multiValueMap4.getValue("PART_URI"), str));
                                emit(multiValueMap4, resultCollector);
                            }
                        } else if (trim.startsWith("#EXT-X-BYTERANGE:")) {
                            this.byteRange = trim.substring(17);
                        } else if (trim.startsWith("#EXT-X-KEY:")) {
                            this.keyAttributes = new MultiValueMap();
                            // No prefix here; emit adds KEY_ when copying these attributes into
                            // each entry.
                            parseAttributes(trim, this.keyAttributes, "");
                            if (this.keyAttributes.getValue("URI") != null) {
                                MultiValueMap multiValueMap5 = this.keyAttributes;
                                // The URI is resolved now, so it uses the base URI in effect at
                                // the key tag, not at the time of emit.
                                multiValueMap5.put("URI", resolveUri(multiValueMap5.getValue("URI"), str));
                            }
                        } else if (trim.startsWith("#EXT-X-MAP:")) {
                            this.mapAttributes = new MultiValueMap();
                            parseAttributes(trim, this.mapAttributes, "MAP_");
                            if (this.mapAttributes.getValue("MAP_URI") != null) {
                                MultiValueMap multiValueMap6 = this.mapAttributes;
                                multiValueMap6.put("MAP_URI", resolveUri(multiValueMap6.getValue("MAP_URI"), str));
                            }
                        } else if (trim.equals("#EXT-X-DISCONTINUITY")) {
                            this.discontinuity = true;
                        } else if (trim.startsWith("#EXT-X-PROGRAM-DATE-TIME:")) {
                            this.programDateTime = trim.substring(25);
                        } else if (trim.startsWith("#EXT-X-VERSION:")) {
                            this.version = AppContext.parseIntOrDefault(-1, trim.substring(15));
                        } else if (trim.startsWith("#EXT-X-TARGETDURATION:")) {
                            if (multiValueMap == null)
                                multiValueMap = new MultiValueMap();
                            // Target duration goes onto the pending map, so only the next URI
                            // entry receives it.
                            multiValueMap.put("TARGET-DURATION", trim.substring(22));
                            this.masterFlag = true;
                        } else if (trim.startsWith("#EXT-X-MEDIA-SEQUENCE:")) {
                            this.mediaSequence = AppContext.parseIntOrDefault(-1, trim.substring(22));
                        } else if (trim.startsWith("#EXT-X-PLAYLIST-TYPE:")) {
                            this.playlistType = trim.substring(21);
                        } else if (trim.equals("#EXT-X-ENDLIST")) {
                            this.endList = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the attribute list after the first colon (58 is ':') and stores each pair under the
     * prefixed, upper-cased name, with surrounding quotes removed; with prefix MEDIA_,
     * TYPE=AUDIO,URI="a.m3u8" gives MEDIA_TYPE=AUDIO and MEDIA_URI=a.m3u8.
     */
    public static void parseAttributes(String str, MultiValueMap multiValueMap, String str2) {
        Matcher matcher = attributePattern.matcher(str.substring(str.indexOf(58) + 1));
        while (matcher.find()) {
            String group = matcher.group(1);
            String group2 = matcher.group(2);
            if (group2.startsWith("\"") && group2.endsWith("\""))
                group2 = StringHelper.trimEnds(1, 1, group2);
            multiValueMap.put(StringHelper.concatTwo(str2, group).toUpperCase(Locale.ROOT), group2);
        }
    }

    public static String resolveUri(String str, String str2) {
        if (str == null || str.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*"))
            return str;
        return StringHelper.concatStrings(str2, str);
    }
}
