/*
 * Static helpers for ID3 frame ids and values: mapping ids through the v2.2 and v2.4 key tables,
 * testing ids against the frame-id sets, copying objects, widening numbers to long and trimming
 * strings. Each id lookup checks the length first, so a too-short id gives null or false rather
 * than a substring exception.
 */
package libs;

import java.lang.reflect.InvocationTargetException;
import java.util.logging.Logger;

public abstract class Id3Utils {
    public static final int tagVersion;

    static {
        tagVersion = 0;
        Logger.getLogger("tag.id3");
    }

    /**
     * Maps by the first three characters, so "TT2x" looks up "TT2"; the result is null when the id
     * is shorter or has no entry.
     */
    public static java.lang.String getV22Key(java.lang.String id) {
        return id.length() < 3 ? null : (java.lang.String) Id3Keys.v22Keys.get((java.lang.String) id.subSequence(0, 3));
    }

    /**
     * The full id must be a known v2.4 frame; a supported one comes back as is, and any other is
     * mapped through v24Keys by its first four characters.
     */
    public static java.lang.String getV24Key(java.lang.String id) {
        if (id.length() >= 4 && FrameIdsV24.getInstance().ids.containsKey(id)) {
            if (SupportedFrameIds.getInstance().ids.containsKey(id)) {
                return id;
            }
            return (java.lang.String) Id3Keys.v24Keys.get(id.substring(0, 4));
        }

        return null;

    }

    /**
     * Copies through a public constructor taking the object's own class. Checked reflection
     * failures are logged and give null, while an Error or RuntimeException thrown by that
     * constructor is rethrown unwrapped.
     */
    public static java.lang.Object copyObject(java.lang.Object obj) {
        if (obj == null) {
            return null;
        }
        try {
            return obj.getClass().getConstructor(new Class[]{obj.getClass()}).newInstance(new java.lang.Object[]{obj});
        } catch (NoSuchMethodException e) {
            ErrorLog.warn("NoSuchMethodException: Error finding constructor to create copy:".concat(obj.getClass().getName()));
            return null;
        } catch (IllegalAccessException e2) {
            ErrorLog.warn("IllegalAccessException: No access to run constructor to create copy".concat(obj.getClass().getName()));
            return null;
        } catch (InstantiationException e3) {
            ErrorLog.warn("InstantiationException: Unable to instantiate constructor to copy".concat(obj.getClass().getName()));
            return null;
        } catch (InvocationTargetException e4) {
            if (e4.getCause() instanceof Error) {
                throw ((Error) e4.getCause());
            } else if (e4.getCause() instanceof RuntimeException) {
                throw ((RuntimeException) e4.getCause());
            } else {
                ErrorLog.warn("InvocationTargetException: Unable to invoke constructor to create copy");
                return null;
            }
        }
    }

    /**
     * Text is parsed with Long.parseLong; Byte, Short and Integer are widened keeping their sign;
     * any other class is logged and gives 0.
     */
    public static long toLong(java.lang.Object obj) {
        if (obj instanceof java.lang.String) {
            return Long.parseLong((java.lang.String) obj);
        }
        if (obj instanceof Byte) {
            return ((Byte) obj).byteValue();
        }
        if (obj instanceof Short) {
            return ((Short) obj).shortValue();
        }
        if (obj instanceof Integer) {
            return ((Integer) obj).intValue();
        }
        if (obj instanceof Long) {
            return (Long) obj;
        }
        ErrorLog.warn("Unsupported value class: ".concat(obj.getClass().getName()));
        return 0L;
    }

    public static boolean isV22Id(java.lang.String id) {
        // Only ids exactly three characters long and present in the v2.2 frame set pass.
        if (id.length() >= 3 && id.length() == 3) {
            if (FrameIdsV22.getInstance().ids.containsKey(id)) {
                return true;
            }
        }

        return false;
    }

    public static boolean isV24Id(java.lang.String id) {
        // Only the first four characters are checked, so "TIT2x" passes when "TIT2" is known.
        return id.length() >= 4 && FrameIdsV24.getInstance().ids.containsKey(id.substring(0, 4));
    }

    public static java.lang.String removeDashes(java.lang.String str) {
        if (str == null) {
            return null;
        }
        char[] cArr = new char[str.length()];
        // i walks the input and i2 counts kept characters; "a-b--c" keeps three, giving "abc".
        int i = 0;
        int i2 = 0;
        while (i < str.length()) {
            if (str.charAt(i) != '-') {
                cArr[i2] = str.charAt(i);
                i2++;
            }
            i++;
        }
        return new java.lang.String(cArr, 0, i2);
    }

    public static java.lang.String truncate(int value, java.lang.String str) {
        // Null for a null string or a negative length; truncate(3, "abcdef") gives "abc", and
        // shorter strings come back unchanged.
        return (str == null || value < 0) ? null : str.length() > value ? str.substring(0, value) : str;
    }
}
