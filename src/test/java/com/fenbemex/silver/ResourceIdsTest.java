package com.fenbemex.silver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import org.junit.Assume;
import org.junit.Test;

/**
 * Checks that each resource id the classes in libs hold as a number (or copy from R) names a
 * resource of R of the same type, with the same number. The classes are found by name, so this
 * test compiles whether or not they are in the build set; one that is not is skipped.
 */
public class ResourceIdsTest {

    private static void check(String idClass, String type) throws Exception {
        Class<?> ids;
        try {
            ids = Class.forName("libs." + idClass);
        } catch (ClassNotFoundException e) {
            Assume.assumeTrue("libs." + idClass + " is not in the build", false);
            return;
        }
        Class<?> r = Class.forName("com.fenbemex.silver.R$" + type);
        List<String> missing = new ArrayList<>();
        int count = 0;
        for (Field f : ids.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) || f.getType() != int.class) continue;
            count++;
            Field rf;
            try {
                rf = r.getField(f.getName());
            } catch (NoSuchFieldException e) {
                missing.add(f.getName());
                continue;
            }
            assertEquals(idClass + "." + f.getName() + " vs R." + type, rf.getInt(null), f.getInt(null));
        }
        assertTrue(idClass + " holds no ids", count > 0);
        assertTrue("R." + type + " lacks " + missing, missing.isEmpty());
    }

    @Test public void bools() throws Exception { check("ResourceIds", "bool"); }
    @Test public void dimens() throws Exception { check("DimenIds", "dimen"); }
    @Test public void drawables() throws Exception { check("DrawableIds", "drawable"); }
    @Test public void ids() throws Exception { check("ResourceIds2", "id"); }
    @Test public void layouts() throws Exception { check("UiResourceIds", "layout"); }
    @Test public void mipmaps() throws Exception { check("IconIds", "mipmap"); }
    @Test public void strings() throws Exception { check("StringResourceIds", "string"); }
    @Test public void styles() throws Exception { check("ThemeStyleIds", "style"); }
}
