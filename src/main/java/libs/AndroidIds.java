package libs;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * The names of the platform's own resources by id, read once from the android.R classes of the
 * running platform: {@link #getAndroidIds()} maps attribute ids to attribute names (shown as
 * "android:name"); {@link #getAndroidIdsFallback()} maps the ids of every other resource to
 * "type/name" (shown as "@android/type/name").
 */
public final class AndroidIds {
    private static Map<Integer, String> attributes;
    private static Map<Integer, String> others;

    private AndroidIds() {
    }

    /** Attribute id to attribute name. */
    public static synchronized Map<Integer, String> getAndroidIds() {
        if (attributes == null) {
            load();
        }
        return attributes;
    }

    /** The id of any other platform resource to "type/name". */
    public static synchronized Map<Integer, String> getAndroidIdsFallback() {
        if (others == null) {
            load();
        }
        return others;
    }

    private static void load() {
        HashMap<Integer, String> attrs = new HashMap<>();
        HashMap<Integer, String> rest = new HashMap<>();
        for (Class<?> type : android.R.class.getClasses()) {
            String typeName = type.getSimpleName();
            for (Field field : type.getFields()) {
                if (field.getType() != int.class || !Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    int id = field.getInt(null);
                    if ("attr".equals(typeName)) {
                        attrs.put(id, field.getName());
                    } else {
                        rest.put(id, typeName + "/" + field.getName());
                    }
                } catch (IllegalAccessException ignored) {
                    // a field the platform hides is left out
                }
            }
        }
        attributes = attrs;
        others = rest;
    }
}
