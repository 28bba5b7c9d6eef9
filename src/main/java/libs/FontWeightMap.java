/*
 * Maps font-weight keywords to weights: normal 400 and bold 700, while bolder and lighter use
 * Float.MAX_VALUE and Float.MIN_VALUE, the smallest positive float.
 */
package libs;

import java.util.HashMap;

public abstract class FontWeightMap {
    public static final HashMap fontWeights = new HashMap(4);

    static {
        fontWeights.put("normal", Float.valueOf(400.0F));
        fontWeights.put("bold", Float.valueOf(700.0F));
        fontWeights.put("bolder", Float.valueOf(Float.MAX_VALUE));
        fontWeights.put("lighter", Float.valueOf(Float.MIN_VALUE));
    }
}
