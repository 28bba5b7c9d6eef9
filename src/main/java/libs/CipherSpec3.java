/*
 * Gathers helpers that share one object. They turn cast request and status objects into JSON and
 * back, fill file-grid item views, reduce a 64-byte scalar to 32 bytes, apply and strip ISO 7816-4
 * style block padding, look up MAC, digest and KDF implementations, test state bitmasks,
 * interpolate animation values, drive EdgeEffect objects and render markdown code blocks as HTML.
 * On the outbound side, wrap and encodeMessage call each other, so nested maps, lists and message
 * objects become nested JSON. On the inbound side, parse yields a FileProxy that parseMessage
 * reads, and parseMessage builds its results with parseVolume, parseMedia and parseCustomData.
 * bindItem fills a view and then hands it to FileOperation.finishBind. The only instance state is
 * the kind byte.
 */
package libs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.widget.EdgeEffect;

import com.fenbemex.AppImpl;
import com.fenbemex.ProgressListener;

import java.lang.reflect.Array;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One class behind several interfaces. The kind byte selects the behaviour of the switch-based
 * methods: 4 turns the EdgeEffect calls into no-ops, 11 makes evaluate interpolate floats, and 7
 * changes toString. Methods without a switch behave the same for every kind.
 */
public class CipherSpec3 implements EdgeEffectHandler, ValueEvaluator, NoDiskCache, BlockPadding, CryptoFactory,
        SortListener, TaggedLoggerFactory, MatcherReplacer {

    /**
     * Set once by a constructor and read by every switch-based method. Because it is final, the
     * behaviour chosen for an instance cannot change after construction.
     */
    public final byte kind;

    /**
     * kind is always 29 here; t is not read.
     */
    public CipherSpec3(MarkdownParser t) {
        this.kind = 29;
    }

    /**
     * The caller picks the behaviour with this byte, for example 4 for inert edge effects or 11
     * for float interpolation. No range check is made, and any value not named in a switch gets
     * the default branches.
     */
    public CipherSpec3(byte type) {
        this.kind = type;
    }

    /**
     * Returns null for text that StringUtils2 counts as empty. Otherwise it returns the parsed
     * JSON value, wrapped in a FileProxy with tag byte 0 so that parseMessage can read its value
     * field.
     */
    public static FileProxy parse(String text) throws JSONException {
        if (StringUtils2.isEmpty(text)) {
            return null;
        }

        // Trimming first lets leading whitespace such as "  {..." still reach the JSONObject
        // branch.
        text = text.trim();

        // Only a leading brace picks JSONObject. Any other text goes to the JSONArray constructor,
        // which throws JSONException unless the text is an array, so "42" fails here and does not
        // become a number.
        return new FileProxy(
                text.startsWith("{") ?
                        new JSONObject(text)
                        : new JSONArray(text),
                (byte) 0
        );
    }

    /**
     * Converts a Java value into something org.json accepts. Null becomes JSONObject.NULL, scalars
     * pass through, containers are rebuilt recursively and any other object goes to encodeMessage.
     * Example: a Map {"a" -> [1, 2]} becomes {"a":[1,2]}, with each element passed through wrap
     * again.
     */
    public static Object wrap(Object o) throws JSONException {
        if (o == null) {
            return JSONObject.NULL;
        }
        // Strings, numbers and booleans are stored by JSONObject and JSONArray as they are, so
        // they are returned unchanged.
        if (o instanceof String || o instanceof Number) {
            return o;
        }
        if (o instanceof Boolean) {
            return o;
        }
        // Tested before the generic array case so that a String[] is converted in one step through
        // Arrays.asList. Its elements are not recursed, which is fine for strings.
        if (o instanceof String[]) {
            return new JSONArray(Arrays.asList((String[]) o));
        }
        // Map comes before Iterable, so a class that is both is encoded as an object, not an
        // array.
        if (o instanceof Map<?, ?>) {
            Map<?, ?> map = (Map<?, ?>) o;
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                // Keys are turned into text with String.valueOf, so a null key becomes "null" and
                // an Integer key 5 becomes "5". Two keys that give the same text overwrite each
                // other, and the later entry in iteration order wins.
                object.put(String.valueOf(entry.getKey()), wrap(entry.getValue()));
            }
            return object;
        }
        // Iteration order is kept, so a List keeps its element order in the JSON array.
        if (o instanceof Iterable<?>) {
            Iterable<?> iterable = (Iterable<?>) o;
            JSONArray array = new JSONArray();
            for (Object item : iterable) {
                array.put(wrap(item));
            }
            return array;
        }
        // Covers primitive arrays such as int[] through reflection, boxing each element with
        // Array.get before it is wrapped.
        if (o.getClass().isArray()) {
            JSONArray array = new JSONArray();
            int length = Array.getLength(o);
            for (int i = 0; i < length; ++i) {
                array.put(wrap(Array.get(o, i)));
            }
            return array;
        }
        // Objects of no JSON-like type are treated as messages. encodeMessage returns null for
        // types it does not know, and that null is then stored as the value.
        return encodeMessage(o);
    }

    /**
     * Sets the bitmap only when there is a host, its view is still attached and the bitmap is not
     * recycled. Otherwise the call does nothing and finishBind is not reached.
     */
    public static void applyBitmap(boolean cached, ThumbHost host, Bitmap bitmap, boolean removeBg) {
        if (host != null
                && !((GridItemView) host.getView()).detached
                && !ImageUtils.isRecycled(bitmap)) {
            // The loading state is cleared before the bitmap is set, so the host stops showing its
            // progress state in the same pass.
            host.setLoading(false);
            host.setBitmap(cached, bitmap, true, true, removeBg);
            // finishBind runs only after a bitmap has actually been applied.
            FileOperation.finishBind(host);
        }
    }

    /** Same as {@link #applyBitmap}. */
    public static void deliver(boolean cached, ThumbHost host, Bitmap bitmap, boolean removeBg) { applyBitmap(cached, host, bitmap, removeBg); }

    /**
     * Builds the JSON body for one outgoing message by testing its runtime type. Every known
     * branch writes a "type" string and then that message's own fields, each through wrap. Unknown
     * types log a warning and give null. An object of a known base type that matches none of its
     * subtypes returns an empty JSON object.
     */
    public static JSONObject encodeMessage(Object msg) throws JSONException {
        JSONObject json = new JSONObject();

        String type;

        // Request subtypes are tested in a fixed order. For a class that extends more than one of
        // them, the first match decides the type string.
        if (msg instanceof NamedEntry2) {
            if (msg instanceof GetStatusRequest) {
                type = "GET_STATUS";
                GetStatusRequest msg2 = (GetStatusRequest) msg;

                // The type string goes through wrap as well, which returns it unchanged because it
                // is a String.
                json.put("type", wrap(type));
                json.put("requestId", wrap(msg2.requestId));
            } else if (msg instanceof AppAvailabilityRequest) {
                type = "GET_APP_AVAILABILITY";
                AppAvailabilityRequest msg2 = (AppAvailabilityRequest) msg;

                json.put("type", wrap(type));
                json.put("requestId", wrap(msg2.requestId));
                json.put("appId", wrap(msg2.appId));
            } else if (msg instanceof LaunchRequest) {
                type = "LAUNCH";
                LaunchRequest msg2 = (LaunchRequest) msg;

                json.put("type", wrap(type));
                json.put("requestId", wrap(msg2.requestId));
                // appId is always this fixed string and is not taken from the LaunchRequest.
                json.put("appId", wrap("CAST_APP_ID_PLACEHOLDER"));
            } else if (msg instanceof LoadRequest) {
                type = "LOAD";
                LoadRequest msg2 = (LoadRequest) msg;

                json.put("type", wrap(type));
                // LOAD always asks for autoplay from position 0.0. customData is wrap(null), which
                // writes JSONObject.NULL, so the key is present with a JSON null value.
                json.put("autoplay", wrap(true));
                json.put("currentTime", wrap(0.0D));
                json.put("customData", wrap(null));

                // The media object goes through wrap. If it is not a map, list or array, wrap
                // sends it back to encodeMessage, which encodes a MediaInfo as a nested MEDIA
                // object.
                json.put("media", wrap(msg2.media));
                json.put("sessionId", wrap(msg2.sessionId));
                json.put("requestId", wrap(msg2.requestId));
            } else if (msg instanceof PlayRequest) {
                type = "PLAY";
                PlayRequest msg2 = (PlayRequest) msg;

                json.put("type", wrap(type));

                // PLAY and PAUSE write the same three fields, so they differ only in their type
                // string.
                json.put("mediaSessionId", wrap(msg2.mediaSessionId));
                json.put("sessionId", wrap(msg2.sessionId));

                json.put("requestId", wrap(msg2.requestId));
            } else if (msg instanceof PauseRequest) {
                type = "PAUSE";
                PauseRequest msg2 = (PauseRequest) msg;

                json.put("type", wrap(type));

                json.put("mediaSessionId", wrap(msg2.mediaSessionId));
                json.put("sessionId", wrap(msg2.sessionId));

                json.put("requestId", wrap(msg2.requestId));
            } else if (msg instanceof SeekRequest) {
                type = "SEEK";
                SeekRequest msg2 = (SeekRequest) msg;

                json.put("type", wrap(type));

                // SEEK is the only media control here that carries a position.
                json.put("currentTime", wrap(msg2.currentTime));

                json.put("mediaSessionId", wrap(msg2.mediaSessionId));
                json.put("sessionId", wrap(msg2.sessionId));

                json.put("requestId", wrap(msg2.requestId));
            }
        } else if (msg instanceof CastMessage) {
            if (msg instanceof PingMessage) {
                type = "PING";
                json.put("type", wrap(type));
            } else if (msg instanceof PongMessage) {
                type = "PONG";
                json.put("type", wrap(type));
            } else if (msg instanceof ConnectMessage) {
                type = "CONNECT";
                ConnectMessage msg2 = (ConnectMessage) msg;

                json.put("type", wrap(type));
                json.put("origin", wrap(msg2.origin));
            }
        } else if (msg instanceof OriginMessage) {
            type = "ORIGIN";
            json.put("type", wrap(type));
        } else if (msg instanceof Volume) {
            type = "SET_VOLUME";

            Volume volume = (Volume) msg;

            json.put("type", wrap(type));
            json.put("level", wrap(volume.level));
            json.put("increment", wrap(volume.increment));

            json.put("controlType", wrap(volume.controlType));

            json.put("muted", wrap(volume.muted));

            json.put("stepInterval", wrap(volume.stepInterval));
        } else if (msg instanceof MediaInfo) {
            type = "MEDIA";
            MediaInfo media = (MediaInfo) msg;

            json.put("type", wrap(type));
            json.put("contentType", wrap(media.contentType));
            json.put("streamType", wrap(media.extra));
            json.put("contentId", wrap(media.url));
            json.put("customData", wrap(media.params));
            json.put("duration", wrap(media.duration));
            json.put("metadata", wrap(media.attributes));
        } else {
            // Unknown messages give null, not an empty object, so a caller that inserts the result
            // through wrap stores a null value.
            CastMessageLog.warn("unkown!");
            return null;
        }
        return json;
    }

    private final void applyResult(Object holder, int index, int value) {
    }

    /** Same as {@link #bindItem}. */
    public static void render(FileInfo entry, GridItemView view) { bindItem(entry, view); }

    /**
     * Fills one grid or list cell for a file entry: the thumbnail or icon, an info line, state, a
     * badge, and then finishes the bind. It returns at once if the view is detached, so a recycled
     * cell is not drawn for the wrong entry.
     */
    public static void bindItem(FileInfo entry, GridItemView view) {
        ViewLayout layout = view.viewLayout;
        // isList is true for any layout that is not in grid mode. It decides thumbnail sizing and
        // which info text is shown.
        boolean isList = !view.viewLayout.isGridMode();
        if (((GridItemView) view.getView()).detached) {
            return;
        }
        // Files load a thumbnail only when the thumbnails setting is on. Other entries with a
        // preset icon show that icon right away.
        if (entry.isFile()) {
            if (AppImpl.settings.showThumbnails()) {
                FileOperation.loadThumbnail(view, entry, view.viewLayout, isList, ScreenUtil.thumbBaseSize,
                        false, view.thumbScale);
            }
        } else if (entry.icon != null) {
            view.setIcon(entry.iconKey, entry.icon);
        }
        if (entry.isFile()) {
            int mode = layout.mode;
            // An info line is written only for layout modes 4 and 8, or for mode 64 when it is
            // shown as a list. Other modes leave whatever info text the view already holds.
            if (mode == 4 || mode == 8 || (mode == 64 && isList)) {
                // Direct storage entries skip the used/total form and can still get an info line
                // when thumbnails are on.
                boolean directSaf = StorageRegistry.isDirect(entry.path);
                if (isList || directSaf || AppImpl.settings.showThumbnails()) {
                    // Shows "used / total" only when usage is known and both sizes are positive.
                    // Example: size 1000 and usedSize 250 give formatSize(250) + " / " +
                    // formatSize(1000).
                    if (entry.isFile() && entry.hasUsage() && entry.size > 0 && entry.usedSize > 0 && !directSaf) {
                        StringBuilder sb = new StringBuilder();
                        String addInfo = FileOperation.formatSize(entry.size, true);
                        String fSize = FileOperation.formatSize(entry.usedSize, true);
                        sb.append(fSize);
                        sb.append(" / ");
                        sb.append(addInfo);
                        view.setViewInfo(sb.toString());
                    } else if (!AppImpl.settings.showThumbnails() || isList || directSaf) {
                        String info;
                        if (entry.counts != null) {
                            if (entry.size > 0) {
                                // The child count adds the two count fields, so counts of 3 and 4
                                // show as "<size> | 7".
                                int children = entry.counts.x + entry.counts.y;
                                info = StringUtil.join(FileOperation.formatSize(entry.size, false), " | ")
                                        .append(ResHelper.formatNumber(children)).toString();
                            } else {
                                // The empty-date text is looked up from resources once and then
                                // cached in ResHelper.emptyDate for later binds.
                                info = ResHelper.emptyDate;
                                if (info == null) {
                                    info = ResHelper.getString(StringRes.empty_date);
                                    ResHelper.emptyDate = info;
                                }
                            }
                        } else if (entry.size > 0) {
                            info = FileOperation.formatSize(entry.size, true);
                        } else {
                            // A zero or negative size without counts falls back to the shared
                            // FileOperation.emptyInfo text.
                            info = FileOperation.emptyInfo;
                        }
                        view.setViewInfo(info);
                    }
                }
            }
        }

        // State is applied after the info line and before the badge, on every bind that was not
        // stopped by the detached check.
        FileOperation.applyState(view, entry, true);

        if (entry.isFile() && AppImpl.settings.showBadges()) {
            // A badge is set only for the six listed blockSize values. Any other size leaves the
            // badge as it was.
            if (entry.blockSize == 32768 || entry.blockSize == 65536 || entry.blockSize == 16384
                    || entry.blockSize == 131072 || entry.blockSize == 524288 || entry.blockSize == 262144) {
                // Entries with the extension "pdf" (any case) get the fixed value 8388608 as the
                // badge instead of their own block size.
                view.setBadge(!"pdf".equalsIgnoreCase(entry.extension) ? entry.blockSize : 8388608L);
            }
        }
        // Files and entries without an icon finish at once. Icon-bearing entries in modes 4 and 8
        // finish later through a posted InvalidateRunnable, and all other modes finish at once.
        if (entry.isFile() || entry.icon == null) {
            FileOperation.finishBind(view);
        } else if (layout.mode == 4 || layout.mode == 8) {
            view.post(new InvalidateRunnable(view, (byte) 0));
        } else {
            FileOperation.finishBind(view);
        }
    }

    // Reduces the 64-byte little-endian value in s modulo the Ed25519 group order into 32 bytes,
    // working on 21-bit limbs.
    public static byte[] unpack(byte[] s) {
        // Splits the input into 24 limbs of 21 bits, masked with 0x1fffff. Each read starts at the
        // byte that holds bit 21*k and shifts away the extra low bits. For example, limb 1 starts
        // at bit 21, which is byte 2 shifted right by 5. The reads reach byte 63, so s needs at
        // least 64 bytes.
        long s0 = EditActionController.readUInt24(0, s) & 0x1fffff;
        long s1 = EditActionController.readUInt32(2, s) >> 5 & 0x1fffffL;
        long s2 = EditActionController.readUInt24(5, s) >> 2 & 0x1fffff;
        long s3 = EditActionController.readUInt32(7, s) >> 7 & 0x1fffffL;
        long s4 = EditActionController.readUInt32(10, s) >> 4 & 0x1fffffL;
        long s5 = EditActionController.readUInt24(13, s) >> 1 & 0x1fffff;
        long s6 = EditActionController.readUInt32(15, s) >> 6 & 0x1fffffL;
        long s7 = EditActionController.readUInt24(18, s) >> 3 & 0x1fffff;
        int s8Int = EditActionController.readUInt24(21, s) & 0x1fffff;
        long s9 = EditActionController.readUInt32(23, s) >> 5 & 0x1fffffL;
        long s10 = EditActionController.readUInt24(26, s) >> 2 & 0x1fffff;
        long s11 = EditActionController.readUInt32(28, s) >> 7 & 0x1fffffL;
        long s12 = EditActionController.readUInt32(31, s) >> 4 & 0x1fffffL;
        long s13 = EditActionController.readUInt24(34, s) >> 1 & 0x1fffff;
        long s14 = EditActionController.readUInt32(36, s) >> 6 & 0x1fffffL;
        int s15 = EditActionController.readUInt24(39, s) >> 3 & 0x1fffff;
        long s8 = s8Int;
        int s16 = EditActionController.readUInt24(42, s) & 0x1fffff;
        long s17 = EditActionController.readUInt32(44, s) >> 5 & 0x1fffffL;
        int s18Int = EditActionController.readUInt24(47, s) >> 2 & 0x1fffff;
        long s19 = EditActionController.readUInt32(49, s) >> 7 & 0x1fffffL;
        long s20 = EditActionController.readUInt32(52, s) >> 4 & 0x1fffffL;
        int s21Int = EditActionController.readUInt24(55, s) >> 1 & 0x1fffff;
        long s18 = s18Int;
        long s21 = s21Int;
        long s22 = EditActionController.readUInt32(57, s) >> 6 & 0x1fffffL;
        // The top limb is not masked and keeps every bit from bit 483 up to the end of the 64
        // bytes.
        long s23 = EditActionController.readUInt32(60, s) >> 3;
        // Limbs 23 down to 18 are each folded into the six limbs below them with the fixed
        // multipliers. This removes the high limbs while keeping the value the same modulo the
        // order.
        long s16a = s16 - s23 * 683901L;
        long s15a = s23 * 136657L + s15 - s22 * 683901L;
        long s14a = s22 * 136657L + (s14 - s23 * 997805L) - s21 * 683901L;
        long s13a = s21 * 136657L + (s23 * 654183L + s13 - s22 * 997805L) - s20 * 683901L;
        long s12a = s20 * 136657L + (s22 * 654183L + (s23 * 470296L + s12) - s21 * 997805L) - s19 * 683901L;
        long s6a = s18 * 666643L + s6;
        long s8a = s18 * 654183L + (s19 * 470296L + (s20 * 666643L + s8));
        long s10a = s18 * 136657L + (s20 * 654183L + (s21 * 470296L + (s22 * 666643L + s10)) - s19 * 997805L);
        // A rounding carry: adding 2^20 before shifting by 21 keeps each limb between -2^20 and
        // 2^20. Example: 3,000,000 gives a carry of 1 and leaves 902,848. The value -1,500,000
        // gives a carry of -1 and leaves 597,152.
        long carry6 = s6a + 1048576L >> 21;
        long s7a = s18 * 470296L + (s19 * 666643L + s7) + carry6;
        long s6b = s6a - (carry6 << 21);
        long carry8 = s8a + 1048576L >> 21;
        long s9a = s19 * 654183L + (s20 * 470296L + (s21 * 666643L + s9)) - s18 * 997805L + carry8;
        long carry10 = s10a + 1048576L >> 21;
        long s11a = s19 * 136657L + (s21 * 654183L + (s22 * 470296L + (s23 * 666643L + s11)) - s20 * 997805L)
                - s18 * 683901L + carry10;
        long s10b = s10a - (carry10 << 21);
        long carry12 = s12a + 1048576L >> 21;
        long s13b = s13a + carry12;
        long carry14 = s14a + 1048576L >> 21;
        long s15b = s15a + carry14;
        long carry16 = s16a + 1048576L >> 21;
        long s17a = s17 + carry16;
        long carry7 = s7a + 1048576L >> 21;
        long s8b = s8a - (carry8 << 21) + carry7;
        long s7b = s7a - (carry7 << 21);
        long carry9 = s9a + 1048576L >> 21;
        long carry11 = s11a + 1048576L >> 21;
        long s12b = s12a - (carry12 << 21) + carry11;
        long s11b = s11a - (carry11 << 21);
        long carry13 = s13b + 1048576L >> 21;
        long s14b = s14a - (carry14 << 21) + carry13;
        long s13c = s13b - (carry13 << 21);
        long carry15 = s15b + 1048576L >> 21;
        long s16b = s16a - (carry16 << 21) + carry15;
        long s15c = s15b - (carry15 << 21);
        // A second fold removes limbs 17 down to 12, using the same multipliers, into limbs 11
        // down to 0.
        long s10c = s10b + carry9 - s17a * 683901L;
        long s9b = s17a * 136657L + (s9a - (carry9 << 21)) - s16b * 683901L;
        long s8c = s16b * 136657L + (s8b - s17a * 997805L) - s15c * 683901L;
        long s7c = s15c * 136657L + (s17a * 654183L + s7b - s16b * 997805L) - s14b * 683901L;
        long s6c = s14b * 136657L + (s16b * 654183L + (s17a * 470296L + s6b) - s15c * 997805L) - s13c * 683901L;
        long s0a = s12b * 666643L + s0;
        long s2a = s12b * 654183L + (s13c * 470296L + (s14b * 666643L + s2));
        long s4a = s12b * 136657L + (s14b * 654183L + (s15c * 470296L + (s16b * 666643L + s4)) - s13c * 997805L);
        // Carries here propagate even limbs first and then odd limbs, keeping every limb near 21
        // bits before the final passes.
        long carry0 = s0a + 1048576L >> 21;
        long s1a = s12b * 470296L + (s13c * 666643L + s1) + carry0;
        long s0b = s0a - (carry0 << 21);
        long carry2 = s2a + 1048576L >> 21;
        long s3a = s13c * 654183L + (s14b * 470296L + (s15c * 666643L + s3)) - s12b * 997805L + carry2;
        long s2b = s2a - (carry2 << 21);
        long carry4 = s4a + 1048576L >> 21;
        long s5a = s13c * 136657L + (s15c * 654183L + (s16b * 470296L + (s17a * 666643L + s5)) - s14b * 997805L)
                - s12b * 683901L + carry4;
        long s4b = s4a - (carry4 << 21);
        long carry6b = s6c + 1048576L >> 21;
        long s7d = s7c + carry6b;
        long s6d = s6c - (carry6b << 21);
        long carry8b = s8c + 1048576L >> 21;
        long s9c = s9b + carry8b;
        long s8d = s8c - (carry8b << 21);
        long carry10b = s10c + 1048576L >> 21;
        long s11c = s11b + carry10b;
        long s10d = s10c - (carry10b << 21);
        long carry1 = s1a + 1048576L >> 21;
        long s2c = s2b + carry1;
        long s1b = s1a - (carry1 << 21);
        long carry3 = s3a + 1048576L >> 21;
        long s4c = s4b + carry3;
        long s3b = s3a - (carry3 << 21);
        long carry5 = s5a + 1048576L >> 21;
        long s6e = s6d + carry5;
        long carry7b = s7d + 1048576L >> 21;
        long s8e = s8d + carry7b;
        long s7e = s7d - (carry7b << 21);
        long carry9b = s9c + 1048576L >> 21;
        long s10e = s10d + carry9b;
        long s9d = s9c - (carry9b << 21);
        long carry11b = s11c + 1048576L >> 21;
        long s11d = s11c - (carry11b << 21);
        // The carry out of limb 11 stands for a value above the top limb. It is folded back into
        // limbs 0 to 5 with the same multipliers.
        long s0c = carry11b * 666643L + s0b;
        long s5b = s5a - (carry5 << 21) - carry11b * 683901L;
        // Plain carries without the 2^20 offset round toward negative infinity. This leaves each
        // limb in 0 to 2^21-1 while the carry moves upward.
        long carry0b = s0c >> 21;
        long s1c = carry11b * 470296L + s1b + carry0b;
        long s0d = s0c - (carry0b << 21);
        long carry1b = s1c >> 21;
        long s2d = carry11b * 654183L + s2c + carry1b;
        long s1d = s1c - (carry1b << 21);
        long carry2b = s2d >> 21;
        long s3c = s3b - carry11b * 997805L + carry2b;
        long s2e = s2d - (carry2b << 21);
        long carry3b = s3c >> 21;
        long s4d = carry11b * 136657L + s4c + carry3b;
        long s3d = s3c - (carry3b << 21);
        long carry4b = s4d >> 21;
        long s5c = s5b + carry4b;
        long s4e = s4d - (carry4b << 21);
        long carry5b = s5c >> 21;
        long s6f = s6e + carry5b;
        long s5d = s5c - (carry5b << 21);
        long carry6c = s6f >> 21;
        long s7f = s7e + carry6c;
        long s6g = s6f - (carry6c << 21);
        long carry7c = s7f >> 21;
        long s8f = s8e + carry7c;
        long s7g = s7f - (carry7c << 21);
        long carry8c = s8f >> 21;
        long s9e = s9d + carry8c;
        long s8g = s8f - (carry8c << 21);
        long carry9c = s9e >> 21;
        long s10f = s10e + carry9c;
        long s9f = s9e - (carry9c << 21);
        long carry10c = s10f >> 21;
        long s11e = s11d + carry10c;
        long s10g = s10f - (carry10c << 21);
        // A second top carry is folded back in the same way, followed by one more plain carry
        // pass, so all 12 limbs fit in 21 unsigned bits before packing.
        long carry11c = s11e >> 21;
        long s11f = s11e - (carry11c << 21);
        long s0e = 666643L * carry11c + s0d;
        long s5e = s5d - carry11c * 683901L;
        long carry0c = s0e >> 21;
        long s1e = 470296L * carry11c + s1d + carry0c;
        long s0f = s0e - (carry0c << 21);
        long carry1c = s1e >> 21;
        long s2f = 654183L * carry11c + s2e + carry1c;
        long s1f = s1e - (carry1c << 21);
        long carry2c = s2f >> 21;
        long s3e = s3d - 997805L * carry11c + carry2c;
        long s2g = s2f - (carry2c << 21);
        long carry3c = s3e >> 21;
        long s4f = 136657L * carry11c + s4e + carry3c;
        long s3f = s3e - (carry3c << 21);
        long carry4c = s4f >> 21;
        long s5f = s5e + carry4c;
        long s4g = s4f - (carry4c << 21);
        long carry5c = s5f >> 21;
        long s6h = s6g + carry5c;
        long s5g = s5f - (carry5c << 21);
        long carry6d = s6h >> 21;
        long s7h = s7g + carry6d;
        long s6i = s6h - (carry6d << 21);
        long carry7d = s7h >> 21;
        long s8h = s8g + carry7d;
        long s7i = s7h - (carry7d << 21);
        long carry8d = s8h >> 21;
        long s9g = s9f + carry8d;
        long s8i = s8h - (carry8d << 21);
        long carry9d = s9g >> 21;
        long s10h = s10g + carry9d;
        long s9h = s9g - (carry9d << 21);
        long carry10d = s10h >> 21;
        long s11g = s11f + carry10d;
        long s10i = s10h - (carry10d << 21);

        // Packs the 12 limbs of 21 bits, 252 bits in all, into 32 little-endian bytes. Bytes that
        // hold the end of one limb and the start of the next are combined with OR.
        final byte[] result = new byte[32];

        result[0] = (byte) s0f;
        result[1] = (byte) (s0f >> 8);
        // Byte 2 takes bits 16 to 20 of limb 0 in its low five bits and the low three bits of limb
        // 1, shifted left by 5, in its high bits.
        result[2] = (byte) (s0f >> 16 | s1f << 5);
        result[3] = (byte) (s1f >> 3);
        result[4] = (byte) (s1f >> 11);
        result[5] = (byte) (s1f >> 19 | s2g << 2);
        result[6] = (byte) (s2g >> 6);
        result[7] = (byte) (s2g >> 14 | s3f << 7);
        result[8] = (byte) (s3f >> 1);
        result[9] = (byte) (s3f >> 9);
        result[10] = (byte) (s3f >> 17 | s4g << 4);
        result[11] = (byte) (s4g >> 4);
        result[12] = (byte) (s4g >> 12);
        result[13] = (byte) (s4g >> 20 | s5g << 1);
        result[14] = (byte) (s5g >> 7);
        result[15] = (byte) (s5g >> 15 | s6i << 6);
        result[16] = (byte) (s6i >> 2);
        result[17] = (byte) (s6i >> 10);
        result[18] = (byte) (s6i >> 18 | s7i << 3);
        result[19] = (byte) (s7i >> 5);
        result[20] = (byte) (s7i >> 13);
        // Limb 8 starts at bit 168, which is exactly byte 21, so it needs no shift.
        result[21] = (byte) s8i;
        result[22] = (byte) (s8i >> 8);
        result[23] = (byte) (s8i >> 16 | s9h << 5);
        result[24] = (byte) (s9h >> 3);
        result[25] = (byte) (s9h >> 11);
        result[26] = (byte) (s9h >> 19 | s10i << 2);
        result[27] = (byte) (s10i >> 6);
        result[28] = (byte) (s10i >> 14 | s11g << 7);
        result[29] = (byte) (s11g >> 1);
        result[30] = (byte) (s11g >> 9);
        result[31] = (byte) (s11g >> 17);

        return result;
    }

    /**
     * Asks the thumbnail loader to start work only for attached views whose layout shows
     * thumbnails. finishBind runs only when load reports true, so a false result leaves finishing
     * to another path.
     */
    public static void bindItemLoading(FileInfo entry, GridItemView view, boolean isList,
            boolean specMode) {
        if (!((GridItemView) view.getView()).detached
                && view.viewLayout.showsThumbnails()
                && AppImpl.thumbnailLoader.load(entry, view, isList, specMode)) {
            FileOperation.finishBind(view);
        }
    }

    /**
     * With kind 4, absorb, onPull, pull and finish do nothing and return false. Any other kind casts
     * effect to EdgeEffect, so effect must be one.
     */
    public boolean absorb(int velocity, Object effect) {
        switch (this.kind) {
            case 4:
                return false;
            default:
                ((EdgeEffect) effect).onAbsorb(velocity);
                return true;
        }
    }

    public boolean isIdle(int state) {
        // Example: a state of 0x08 normalizes to 0, so the view is idle. 0x40 normalizes to 0x41
        // and is not idle.
        return (normalize(state) & 0xf7) == 0;
    }

    public int normalize(int state) {
        // If any bit in 0xc0 is set, bit 1 is added, and if any bit in 0x30 is set, bit 2 is
        // added. Bit 0x08 is always cleared from the result. Example: 0x28 becomes 0x22.
        int state2 = (state & 0xc0) != 0 ? state | 1 : state;
        if ((state2 & 0x30) != 0) {
            state2 |= 2;
        }

        return state2 & 0xf7;
    }

    /**
     * Turns a parsed JSON reply into a response object. The kind comes from "responseType" or,
     * when that is absent, from the expected class. It returns null for a null input, a non-object
     * value, a kind that cannot be worked out, or an unsupported responseType.
     */
    public static MessageState parseMessage(FileProxy jsonMessage, Class eType) {
        if (jsonMessage == null) {
            return null;
        }
        // A JSON array cannot be a reply. The expected class is passed to Checks.check before null
        // is returned.
        if (!(jsonMessage.value instanceof JSONObject)) {
            Checks.check(eType, "");
            return null;
        }

        MessageState msg = null;

        final JSONObject json = (JSONObject) jsonMessage.value;
        // optString with a null fallback returns null only when the key is absent or JSON null,
        // which starts the guessing path below.
        String type = json.optString("responseType", null);

        if (type == null) {
            // If the JSON does not contain 'responseType', the message type
            // is guessed from the expected class.
            Class<?> clazz = eType;
            // Tests the expected class against each response type in the listed order and stops at
            // the first one it is a subtype of. The walk ends at Object or at a null superclass,
            // which is where interfaces end.
            while (clazz != null && clazz != Object.class) {
                if (LaunchErrorResponse.class.isAssignableFrom(clazz)) {
                    type = "LAUNCH_ERROR";
                } else if (AppAvailabilityResponse.class.isAssignableFrom(clazz)) {
                    type = "GET_APP_AVAILABILITY";
                } else if (ReceiverStatusResponse.class.isAssignableFrom(clazz)) {
                    type = "RECEIVER_STATUS";
                } else if (MediaStatusResponse.class.isAssignableFrom(clazz)) {
                    type = "MEDIA_STATUS";
                } else if (LoadFailedResponse.class.isAssignableFrom(clazz)) {
                    type = "LOAD_FAILED";
                } else if (CloseResponse.class.isAssignableFrom(clazz)) {
                    type = "CLOSE";
                } else if (MultizoneStatusResponse.class.isAssignableFrom(clazz)) {
                    type = "MULTIZONE_STATUS";
                } else if (DeviceAddedResponse.class.isAssignableFrom(clazz)) {
                    type = "DEVICE_ADDED";
                } else if (DeviceRemovedResponse.class.isAssignableFrom(clazz)) {
                    type = "DEVICE_REMOVED";
                } else if (DeviceUpdatedResponse.class.isAssignableFrom(clazz)) {
                    type = "DEVICE_UPDATED";
                } else if (LoadCancelledResponse.class.isAssignableFrom(clazz)) {
                    type = "LOAD_CANCELLED";
                } else {
                    clazz = clazz.getSuperclass();
                    continue;
                }
                break;
            }

            // Without responseType and with no matching expected class, the reply is logged and
            // dropped.
            if (type == null) {
                CastMessageLog.error("Missing responseType");

                return null;
            }
        }

        // INVALID_REQUEST and LAUNCH_STATUS are reached only through an explicit responseType,
        // because the class guessing above never picks them.
        switch (type) {
            case "GET_APP_AVAILABILITY": {
                final AppAvailabilityResponse msg2 = new AppAvailabilityResponse();

                // A LinkedHashMap keeps the JSON key order. optString turns non-string values into
                // text, so a numeric value 1 is stored as "1".
                final LinkedHashMap<String, String> availability = new LinkedHashMap<>();

                final JSONObject availabilityJsonObj = json
                        .optJSONObject("availability");

                if (availabilityJsonObj != null) {
                    final Iterator<String> keys = availabilityJsonObj.keys();

                    while (keys.hasNext()) {
                        final String key = keys.next();

                        availability.put(key,
                                availabilityJsonObj.optString(key));
                    }
                }
                msg2.availability = availability;

                json.optLong("requestId");

                msg = msg2;

                break;
            }
            case "LOAD_CANCELLED": {
                json.optString("responseType");
                json.optInt("itemId");

                msg = new LoadCancelledResponse();

                break;
            }
            case "DEVICE_ADDED": {
                json.optString("responseType");
                parseVolume(json);
                parseDevice(json);

                msg = new DeviceAddedResponse();

                break;
            }
            case "INVALID_REQUEST": {
                json.optString("responseType");
                final String reason = json.optString("reason");

                msg = new InvalidRequestResponse(reason);

                break;
            }
            case "LAUNCH_STATUS": {
                json.optString("responseType");
                json.optString("status");

                msg = new LaunchStatusResponse();

                break;
            }
            case "DEVICE_UPDATED": {
                json.optString("responseType");
                parseVolume(json);
                parseDevice(json);

                msg = new DeviceUpdatedResponse();

                break;
            }
            case "LOAD_FAILED": {
                json.optString("responseType");

                msg = new LoadFailedResponse();

                break;
            }
            case "CLOSE": {
                json.optString("responseType");

                msg = new CloseResponse();

                break;
            }
            case "LAUNCH_ERROR": {
                json.optString("responseType");
                final String reason = json.optString("reason");

                msg = new LaunchErrorResponse(reason);

                break;
            }
            // RECEIVER_STATUS reads everything from the nested "status" object and builds a
            // ReceiverStatus from its volume, application list and the two input flags.
            case "RECEIVER_STATUS": {
                json.optString("responseType");
                final JSONObject statusJsonObj = json.optJSONObject("status");
                // parseVolume gives a default Volume when the status object has no "volume"
                // object.
                final Volume volume = parseVolume(statusJsonObj);

                final List<CastApplication> applications = new ArrayList<>();

                final JSONArray applicationJsonArray = statusJsonObj
                        .optJSONArray("applications");

                if (applicationJsonArray != null) {
                    // Array entries that are not objects are skipped, so the applications list can
                    // be shorter than the JSON array.
                    for (int i1 = 0; i1 < applicationJsonArray.length(); i1++) {
                        final JSONObject item = applicationJsonArray
                                .optJSONObject(i1);

                        if (item == null) {
                            continue;
                        }

                        final String appId = item.optString("appId");
                        final String appType = item.optString("appType");
                        item.optString("universalAppId");
                        item.optString("iconUrl");
                        final String displayName = item
                                .optString("displayName");
                        final String sessionId = item.optString("sessionId");
                        final String statusText = item.optString("statusText");
                        final boolean senderConnected = item
                                .optBoolean("senderConnected");
                        final boolean isIdleScreen = item
                                .optBoolean("isIdleScreen");
                        final boolean launchedFromCloud = item
                                .optBoolean("launchedFromCloud");
                        final String transportId = item.optString("transportId");

                        final List<ValueWrapper> namespaces = new ArrayList<>();
                        final JSONArray namespacesJsonArray = item.optJSONArray("namespaces");
                        if (namespacesJsonArray != null) {
                            for (int i2 = 0; i2 < namespacesJsonArray.length(); i2++) {
                                JSONObject item2 = namespacesJsonArray.optJSONObject(i2);
                                if (item2 == null) {
                                    continue;
                                }

                                final String name = item2.optString("name");
                                // Each namespace name is held in its own ValueWrapper with tag
                                // byte 0. Entries that are not objects are skipped.
                                final ValueWrapper namespace = new ValueWrapper((byte) 0);
                                namespace.value = name;

                                namespaces.add(namespace);
                            }
                        }

                        CastApplication application = new CastApplication();
                        application.appId = appId;
                        application.appType = appType;
                        application.displayName = displayName;
                        application.sessionId = sessionId;
                        application.statusText = statusText;
                        application.transportId = transportId;
                        application.namespaces = namespaces;
                        application.senderConnected = senderConnected;
                        application.isIdleScreen = isIdleScreen;
                        application.launchedFromCloud = launchedFromCloud;

                        applications.add(application);
                    }
                }
                // optBoolean returns false for absent keys, so a missing flag reads as not active
                // and not in standby.
                final boolean isActiveInput = statusJsonObj
                        .optBoolean("isActiveInput");
                final boolean isStandBy = statusJsonObj
                        .optBoolean("isStandBy");

                final ReceiverStatus status = new ReceiverStatus();
                status.volume = volume;
                status.applications = applications;
                status.isActiveInput = isActiveInput;
                status.isStandBy = isStandBy;

                final ReceiverStatusResponse msg5 = new ReceiverStatusResponse();
                msg5.status = status;

                msg = msg5;

                break;
            }
            case "MEDIA_STATUS": {
                // Media status.
                final List<MediaStatus> statuses = new ArrayList<>();
                final JSONArray statusArray = json.optJSONArray("status");
                // A missing or non-array status still yields a response, holding an empty
                // MediaStatus array rather than null.
                if (statusArray == null) {
                    // No status entries.
                    MediaStatus[] statusArray2 = new MediaStatus[0];

                    msg = new MediaStatusResponse(statusArray2);

                    break;
                }

                // Each status object becomes one MediaStatus. Entries that are not objects are
                // skipped, so the result array can be shorter than the JSON array.
                for (int i1 = 0; i1 < statusArray.length(); i1++) {
                    final JSONObject statusObj = statusArray.optJSONObject(i1);
                    if (statusObj == null) {
                        continue;
                    }

                    final List<Integer> activeTextTrackIds = new ArrayList<>();
                    final JSONArray activeTextTrackIdsArray = statusObj
                            .optJSONArray("activeTrackIds");
                    if (activeTextTrackIdsArray != null) {
                        for (int i2 = 0; i2 < activeTextTrackIdsArray.length(); i2++) {
                            activeTextTrackIds.add(activeTextTrackIdsArray
                                    .optInt(i2, 0));
                        }
                    }

                    final long mediaSessionId = statusObj.optLong(
                            "mediaSessionId", 0);

                    // playbackRate defaults to 1 and is read as an int, so a rate such as 1.5 is
                    // truncated to 1 by optInt.
                    final int playbackRate = statusObj.optInt("playbackRate", 1);
                    final String playerStateStr = statusObj.optString(
                            "playerState", "IDLE");
                    // valueOf throws IllegalArgumentException for a playerState string with no
                    // matching PlaybackPhase constant. When the key is absent, the default "IDLE"
                    // is used.
                    final PlaybackPhase playerState = PlaybackPhase.valueOf(playerStateStr);
                    final Integer currentItemId = statusObj
                            .has("currentItemId") ? Integer.valueOf(statusObj
                            .optInt("currentItemId")) : Integer.valueOf(0);
                    final double currentTime = statusObj.optDouble(
                            "currentTime", 0);
                    // Custom data is copied into a fresh map and later exposed only as an
                    // unmodifiable view.
                    final LinkedHashMap<String, Object> cData = parseCustomData(statusObj);
                    final Integer loadingItemId = statusObj
                            .has("loadingItemId") ? Integer.valueOf(statusObj
                            .optInt("loadingItemId", 0)) : Integer.valueOf(0);
                    final List<CastQueueItem> queueItems = new ArrayList<>();
                    // Each queue item keeps its autoplay flag (default false), its item id
                    // (default 0), its custom data and its media, which is null when the item has
                    // no "media" object.
                    if (statusObj.has("items")) {
                        JSONArray items = statusObj.optJSONArray("items");
                        for (int i2 = 0; i2 < items.length(); i2++) {
                            JSONObject queueItemObj = items.optJSONObject(i2);
                            if (queueItemObj == null) {
                                continue;
                            }

                            final boolean autoplay = queueItemObj.optBoolean(
                                    "autoplay", false);
                            final LinkedHashMap<String, Object> queueCustomData = parseCustomData(queueItemObj);
                            final long itemId2 = queueItemObj.optLong("itemId", 0);
                            final MediaInfo media = parseMedia(queueItemObj);

                            final CastQueueItem q = new CastQueueItem();
                            q.autoplay = autoplay;
                            q.customData = Collections.unmodifiableMap(queueCustomData);
                            q.itemId = itemId2;
                            q.media = media;

                            queueItems.add(q);
                        }
                    }
                    final Integer preloadedItemId = statusObj.has("preloadedItemId")
                            ? Integer.valueOf(statusObj.optInt("preloadedItemId", 0)) : Integer.valueOf(0);
                    final int supportedMediaCommands = statusObj.optInt("supportedMediaCommands", 0);

                    final Volume volume = parseVolume(statusObj);

                    final MediaInfo media = parseMedia(statusObj);
                    final String repeatModeStr = statusObj.optString("repeatMode", "REPEAT_OFF");
                    // repeatMode defaults to "REPEAT_OFF". As with playerState, an unknown string
                    // makes valueOf throw.
                    final RepeatMode repeatMode = RepeatMode.valueOf(repeatModeStr);
                    IdleReason idleReason = null;
                    // idleReason stays null when the key is absent, so it is the only status field
                    // with no default value.
                    if (statusObj.has("idleReason")) {
                        idleReason = IdleReason.valueOf(statusObj.optString("idleReason"));
                    }
                    final MediaStatus status = new MediaStatus();
                    status.activeTrackIds = Collections.unmodifiableList(activeTextTrackIds);
                    status.mediaSessionId = mediaSessionId;
                    status.playbackRate = playbackRate;
                    status.playerState = playerState;
                    status.currentItemId = currentItemId;
                    status.currentTime = currentTime;
                    status.customData = Collections.unmodifiableMap(cData);
                    status.loadingItemId = loadingItemId;
                    status.items = Collections.unmodifiableList(queueItems);
                    status.preloadedItemId = preloadedItemId;
                    status.supportedMediaCommands = supportedMediaCommands;
                    status.volume = volume;
                    status.media = media;
                    status.repeatMode = repeatMode;
                    status.idleReason = idleReason;

                    statuses.add(status);
                }

                json.optString("responseType");
                final MediaStatus[] statusArray2 = statuses.toArray(new MediaStatus[0]);
                final MediaStatusResponse msg5 = new MediaStatusResponse(statusArray2);

                json.optLong("requestId");

                msg = msg5;

                break;
            }
            case "DEVICE_REMOVED": {
                json.optString("responseType");
                json.optString("deviceId");

                msg = new DeviceRemovedResponse();

                break;
            }
            case "MULTIZONE_STATUS": {
                json.optString("responseType");

                // Build devices.
                final List<CastDevice> devices = new ArrayList<>();

                final JSONArray devicesJsonArray = json.optJSONArray("devices");
                // Each device object is read through parseVolume and parseDevice. Entries that are
                // not objects are skipped.
                for (int i1 = 0; i1 < devicesJsonArray.length(); i1++) {
                    final JSONObject item = devicesJsonArray.optJSONObject(i1);
                    if (item == null) {
                        continue;
                    }
                    parseVolume(item);
                    devices.add(parseDevice(item));
                }

                final CastDevice[] deviceArray = devices.toArray(new CastDevice[0]);

                json.optBoolean("isMultichannel");

                msg = new MultizoneStatusResponse();

                break;
            }
            // Unknown responseType strings are logged with their value, and the method returns
            // null.
            default:
                CastMessageLog.error("Unsupported responseType: " + type);

                return null;
        }

        return msg;
    }

    private final void release(Object holder) {
    }

    /**
     * Copies the top-level entries of the "customData" object in key order. Values are the raw
     * JSON values from opt, so a nested object stays a JSONObject. The result is empty, never
     * null, when the key is absent or is not an object.
     */
    public static LinkedHashMap<String, Object> parseCustomData(
            JSONObject json) {
        final LinkedHashMap<String, Object> cData = new LinkedHashMap<>();

        if (json.has("customData")) {
            final JSONObject customDataJsonObj = json.optJSONObject("customData");

            if (customDataJsonObj != null) {
                final Iterator<?> keys = customDataJsonObj.keys();

                while (keys.hasNext()) {
                    final String key = (String) keys.next();

                    // Keys come from the JSON object's key iterator and are cast to String one by
                    // one.
                    cData.put(key, customDataJsonObj.opt(key));
                }
            }
        }

        return cData;
    }

    public static CastDevice parseDevice(JSONObject json) {
        json.optString("name");
        json.optInt("capabilities");
        json.optString("deviceId");

        return new CastDevice();
    }

    /**
     * Reads the media key and returns null when it is absent or not an object. Absent
     * fields default to an empty contentId and contentType, duration 0, stream type BUFFERED and
     * track type VIDEO.
     */
    public static MediaInfo parseMedia(JSONObject json) {
        MediaInfo media = null;

        final JSONObject jsonMediaObj = json.optJSONObject("media");

        if (jsonMediaObj != null) {

            final String contentId = jsonMediaObj.optString("contentId", "");
            final String contentType = jsonMediaObj.optString("contentType", "");
            final Double duration = jsonMediaObj.has("duration") ?
                    Double.valueOf(jsonMediaObj.optDouble("duration")) : Double.valueOf(0);
            final MediaRange mediaStreamType = jsonMediaObj.has("streamType") ?
                    MediaRange.valueOf(jsonMediaObj.optString("streamType")) : MediaRange.BUFFERED;
            final LinkedHashMap<String, Object> customData = parseCustomData(jsonMediaObj);
            final LinkedHashMap<String, Object> metaData = parseNamedMap("metadata", jsonMediaObj);
            final LinkedHashMap<String, Object> textTrackStyle = parseNamedMap("textTrackStyle",
                    jsonMediaObj);
            final ArrayList<CastTrack> tracks = new ArrayList<>();
            if (jsonMediaObj.has("tracks")) {
                JSONArray tracksJsonArray = jsonMediaObj.optJSONArray("tracks");
                for (int i = 0; i < tracksJsonArray.length(); i++) {
                    JSONObject trackJson = tracksJsonArray.optJSONObject(i);
                    if (trackJson == null) {
                        continue;
                    }
                    final long tId = trackJson.optLong("trackId", 0);
                    final TrackType tType = trackJson.has("trackType") ?
                            TrackType.valueOf(trackJson.optString("trackType"))
                            : TrackType.VIDEO;
                    final CastTrack track = new CastTrack();
                    track.trackId = tId;
                    track.trackType = tType;

                    tracks.add(track);
                }
            }
            media = new MediaInfo(contentId,
                    contentType,
                    duration,
                    mediaStreamType,
                    customData,
                    metaData,
                    textTrackStyle,
                    tracks);
        }
        return media;
    }

    /**
     * Never returns null. With no "volume" object it returns a default-constructed Volume,
     * otherwise each field is read with its default: level 0, muted false, increment 0,
     * stepInterval 0 and an empty controlType.
     */
    public static Volume parseVolume(final JSONObject json) {
        Volume volume = null;

        final JSONObject volumeJsonObj = json.optJSONObject("volume");
        if (volumeJsonObj == null) {
            volume = new Volume();

            return volume;
        }

        // level and increment are read as doubles and narrowed to float, so values lose precision
        // beyond float range. stepInterval stays a double.
        float level = (float) volumeJsonObj.optDouble("level", 0D);
        boolean muted = volumeJsonObj.optBoolean("muted", false);
        float increment = (float) volumeJsonObj.optDouble("increment", 0D);
        double stepInterval = volumeJsonObj.optDouble(
                "stepInterval", 0D);
        String controlType = volumeJsonObj.optString(
                "controlType", "");

        volume = new Volume(level, muted, increment, stepInterval,
                controlType);
        return volume;
    }

    /**
     * Same copy as parseCustomData but for any key name. parseNamedMap("customData", obj) gives
     * the same map as parseCustomData(obj).
     */
    public static LinkedHashMap<String, Object> parseNamedMap(String entry,
            JSONObject json) {
        final LinkedHashMap<String, Object> map = new LinkedHashMap<>();

        if (json.has(entry)) {
            final JSONObject jsonObj = json.optJSONObject(entry);

            if (jsonObj != null) {
                final Iterator<?> keys = jsonObj.keys();

                while (keys.hasNext()) {
                    final String key = (String) keys.next();

                    map.put(key, jsonObj.opt(key));
                }
            }
        }

        return map;
    }

    /**
     * If from and to share any bit, both newStateShift and newStateBits are cleared from
     * currentState. Otherwise currentState is returned as given. Example: from 3 and to 1 share
     * bit 1, so with masks 64 and 128 the value 0xc1 becomes 0x01.
     */
    public static int clearIfSet(int currentState, int from, int to, int newStateShift,
            int newStateBits) {
        boolean mask = (from & to) != 0;

        if (mask) {
            currentState &= ~(newStateBits | newStateShift);
        }

        return currentState;
    }

    /** ISO 7816-4 padding takes no random bytes, so there is nothing to prepare. */
    @Override
    public void seed(SecureRandom random) {
    }

    /**
     * Sort listener of a draggable list (kind 25): the list's adapter moves the dragged row itself
     * right after this call, and the dialog reads the new order from its items when saved, so the
     * move needs nothing more here. Having a listener is what lets the rows be dragged.
     */
    @Override
    public void onItemMoved(MenuItem2 item, MenuItem2 target, MenuItem2 next, int from, int to) {
    }

    /**
     * Pads from offset to the end of the block with one 0x80 byte (Byte.MIN_VALUE) followed by
     * zeros. It returns the number of bytes written, including the marker. Example: a 16-byte
     * block with offset 13 gets 0x80, 0, 0 and the method returns 3. offset must be below
     * block.length, or the first store throws.
     */
    @Override
    public int transform(int offset, byte[] block) {
        // length is taken before the loop moves offset, so it counts the marker byte plus every
        // zero written after it.
        int next;
        int length = block.length - offset;
        block[offset] = Byte.MIN_VALUE;
        // Writes zeros from offset + 1 to the last index. When offset is the last index, the loop
        // writes nothing and the method returns 1.
        while (true) {
            next = offset + 1;
            if (next >= block.length) {
                break;
            }
            block[next] = 0;
            offset = next;
        }
        return length;
    }

    /**
     * Reverses transform. It skips trailing zeros backwards, then requires the byte reached to be
     * 0x80, and returns the count of that byte plus the zeros. Example: a block ending 0x80, 0, 0
     * gives 3. The scan stops at index 0, so an all-zero block has byte 0 checked and is rejected.
     */
    @Override
    public int update(byte[] block) {
        try {
            int i;
            // The loop condition i > 0 stops the scan at index 0, so the index check that follows
            // always stays inside the array.
            for (i = block.length - 1; i > 0 && block[i] == 0; i--) {
            }
            if ((255 & block[i]) != 128) {
                throw new CorruptPaddingException("pad block corrupted");
            }
            // Example: a 16-byte block whose marker sits at index 13 gives 16 - 13 = 3 bytes of
            // padding.
            return block.length - i;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public void combine(BigNum first, BigNum second, BigNum third, int from, int to) {
    }

    public void finish(Object effect) {
        switch (this.kind) {
            case 4:
                return;
            default:
                ((EdgeEffect) effect).finish();
                return;
        }
    }

    /**
     * Each call returns a new TaggedLogger tagged with the class's simple name. Nothing is cached.
     */
    @Override
    public TaggedLogger getProvider(Class<?> cls) {
        return new TaggedLogger(cls.getSimpleName());
    }

    /**
     * Each call wraps the requested name in a new JceEngine.
     */
    @Override
    public Engine getEngine(String name) throws CryptoException {
        return new JceEngine(name);
    }

    /**
     * Linear interpolation: start + (end - start) * fraction. kind 11 takes Numbers and returns a
     * Float. Other IDs take Integers and return an int truncated toward zero. Example: 10 to 20 at
     * fraction 0.25 gives 12.5 with kind 11 and 12 otherwise.
     */
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        float intValue;
        switch (this.kind) {
            case 11:
                Number number = (Number) startValue;
                Number number2 = (Number) endValue;
                intValue = number.floatValue();
                return Float.valueOf((number2.floatValue() - intValue) * fraction
                        + intValue);
            default:
                // Any kind other than 11 needs Integer arguments, and other Number types make
                // these casts throw ClassCastException. Example: from 20 to 10 at fraction 0.25
                // gives 17.5, which is truncated to 17.
                Integer num = (Integer) startValue;
                Integer num2 = (Integer) endValue;
                intValue = num.intValue();
                return (int) ((((float) (num2.intValue() - num
                        .intValue())) * fraction) + intValue);
        }
    }

    public boolean onKey(KeyEvent keyEvent) {
        return false;
    }

    @Override
    public boolean isSupported(String name) {
        return false;
    }

    @Override
    public java.io.File getFile(String name) {
        return null;
    }

    /**
     * Picks a MAC implementation by name. The exact string "HMACT64" gets an HMAC over MD5.
     * Supported HMAC names use ReflectedHmac when that is available, CMAC names use ReflectedCmac
     * when that is available, and every other case falls back to GenericMac(name).
     */
    @Override
    public GenericMac getMac(String name) {
        // This match is case-sensitive and runs before upper-casing, so "hmact64" does not take
        // this branch.
        if (Objects.equals(name, "HMACT64")) {
            return new GenericMac(getDigest("MD5"));
        }
        // Upper-casing makes the later checks case-insensitive. The implementations still receive
        // the caller's original name.
        String upperCase = name.toUpperCase();
        if (MacReflection.hmacAvailable && upperCase.startsWith("HMAC")) {
            // All occurrences of "HMAC" are removed. Example: "HmacSha256" becomes "HMACSHA256"
            // and then "SHA256", which passes the list and returns a ReflectedHmac.
            String replace = upperCase.replace("HMAC", "");
            if (replace.equals("MD5") || replace.equals("SHA1")
                    || replace.equals("SHA224")
                    || replace.equals("SHA256")
                    || replace.equals("SHA384")
                    || replace.equals("SHA512")) {
                return new ReflectedHmac(name);
            }
        }
        // Without reflected CMAC support, or for a name without "CMAC", the result is GenericMac.
        // A CMAC name reaches ReflectedCmac only when cmacAvailable is true.
        if (!MacReflection.cmacAvailable
                || !(upperCase.contains("CMAC") || upperCase.equals("AESCMAC"))) {
            return new GenericMac(name);
        }
        return new ReflectedCmac();
    }

    /**
     * Returns a DigestAlgorithm around a MessageDigest instance. "MD4" is built from Md4Digest and
     * every other name goes through MessageDigest.getInstance. A name with no provider is reported
     * as CryptoException.
     */
    @Override
    public DigestAlgorithm getDigest(String name) {
        try {
            MessageDigestHasher hasher = new MessageDigestHasher();
            try {
                if (false) {
                    throw (NoSuchProviderException) null;
                }
                // The comparison is exact and case-sensitive, so "md4" goes to
                // MessageDigest.getInstance.
                if ("MD4".equals(name)) {
                    hasher.digest = new Md4Digest();
                } else {
                    hasher.digest = MessageDigest.getInstance(name);
                }
                return new DigestAlgorithm(hasher.digest);
            } catch (NoSuchAlgorithmException e) {
                throw new CryptoException(e);
            } catch (NoSuchProviderException e2) {
                throw new CryptoException(e2);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Returns the counter-mode HMAC-SHA256 KDF from the registry. A missing registry entry and an
     * entry whose create returns null are logged with different warnings, and both return null.
     */
    @Override
    public DerivationFunction getKdf() {
        KdfFactory entry = (KdfFactory) KdfRegistry.REGISTRY.get("KDF/Counter/HMACSHA256");
        if (entry != null) {
            DerivationFunction function = entry.create();
            if (function != null) {
                return function;
            }
        } else {
            CastMessageLog.warn("Unknown DerivationFunction KDF/Counter/HMACSHA256");
            return null;
        }
        CastMessageLog.warn("DerivationFunction KDF/Counter/HMACSHA256 not supported!");
        return null;
    }

    public void process(Activity activity, List list, ProgressListener listener) {
    }

    /**
     * kind 7 prints "SOME". Every other kind keeps Object's class-and-hash text.
     */
    @Override
    public java.lang.String toString() {
        switch (this.kind) {
            case 7:
                return "SOME";
            default:
                return super.toString();
        }
    }

    @Override
    public void setRandom(SecureRandom secureRandom) {
    }

    /**
     * True when the normalized action, after the bits excluded by state are removed, equals state
     * exactly. If state has bit 1, bits 64 and 128 are dropped, and if state has bit 2, bits 16
     * and 32 are dropped.
     */
    public boolean matches(int action, int state) {
        // Example: action 0x41 and state 1. normalize gives 0x41, state bit 1 clears 0xc0 to leave
        // 0x01, state has no bit 2, and 0x01 equals state, so the result is true.
        return clearIfSet(clearIfSet(normalize(action) & 0xf7, state, 1, 64, 128), state, 2, 16, 32) == state;
    }

    public boolean onPull(Object effect, float dx, float dy) {
        switch (this.kind) {
            case 4:
                return false;
            default:
                ((EdgeEffect) effect).onPull(dx);
                return true;
        }
    }

    public boolean accept(String str, FilterContext context) {
        return false;
    }

    /**
     * Both branches call StringUtils2.apply with the same arguments, so every kind behaves the
     * same here.
     */
    public void onItem(int i, Object obj) {
        switch (this.kind) {
            case 4:
                StringUtils2.apply(i, obj);
                return;
            default:
                StringUtils2.apply(i, obj);
        }
    }

    public boolean pull(float deltaDistance, Object effect) {
        switch (this.kind) {
            case 4:
                return false;
            default:
                ((EdgeEffect) effect).onPull(deltaDistance);
                return true;
        }
    }

    /**
     * Renders a code block from group 1 as HTML. A first line of the form "lang:name" becomes the
     * class of <pre>, with quotes escaped as &quot;, and is removed from the body. Otherwise the
     * body goes inside <pre><code>.
     */
    @Override
    public java.lang.String replacementFor(Matcher matcher) {
        // Group 1 holds the raw block. It is cleaned in order: indentation is stripped, the text
        // is prepared, tabs are handled by the callback, leading newlines are removed and trailing
        // whitespace is deleted. The first-line check below then sees the cleaned text.
        String linkText = matcher.group(1);
        MarkdownCodeText linkText2 = new MarkdownCodeText(linkText);

        // The matched tab or one to four spaces at the start are removed, so the language marker
        // can begin in the first column.
        linkText2.replaceAll("^(\\t|[ ]{1,4})", "");
        MarkdownParser.prepare(linkText2);
        linkText2.replaceEach(Pattern.compile("(.*?)\\t"), new ReplaceCallback((byte) 21));
        linkText2.replaceAll("\\A\\n+", "");
        // Removing trailing whitespace first keeps the closing tags right after the last line of
        // code.
        linkText2.deleteAll("\\s+\\z");

        java.lang.String lg = linkText2.text.toString();
        // split always returns at least one element, so the first line is present even for empty
        // text.
        java.lang.String g = lg.split("\\n")[0];
        java.lang.String k = (g != null)
                ? (g.startsWith("lang:") ? g.replaceFirst("lang:", "").trim() : "")
                : "";
        // Example: a body "lang:java\nint x;" gives k "java", and the output is "<pre
        // class=\"java\">\nint x;\n</pre>". If the marker is the only line, it has no newline
        // after it, so the quoted marker-with-newline is not found and the line stays in the body.
        if (k.length() > 0) {
            java.lang.String markerLine = g.concat("\n");
            return StringHelper.concat("\n\n<pre class=\"", k.replace("\"", "&quot;"), "\">\n",
                    lg.replaceFirst(Pattern.quote(markerLine), ""),
                    "\n</pre>\n\n");
        }
        // Without a lang: marker, the whole cleaned body is placed inside <pre><code>.
        return DirectoryTagHelper.concat("\n\n<pre><code>", lg, "\n</code></pre>\n\n");
    }

    /**
     * Generic throw helper. Because T is erased at run time, the cast does nothing, and any
     * Throwable, checked ones included, is thrown unchanged from callers that declare no checked
     * exceptions. It never returns normally, so callers write "throw rethrow$(e)" only to satisfy
     * flow analysis.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
