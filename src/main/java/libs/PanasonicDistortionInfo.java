/*
 * Directory that names Panasonic raw distortion tags by number, using one static map shared by
 * every instance.
 */
package libs;

import java.util.HashMap;

public class PanasonicDistortionInfo extends BaseDirectory {
    public static final HashMap distortionNames;

    public PanasonicDistortionInfo() {
        byte b = 16;
        this.descriptor = new FieldDescriptor(this, b);
    }

    @Override
    public final java.lang.String getName() {
        return "PanasonicRaw DistortionInfo";
    }

    @Override
    public final HashMap getTagNameMap() {
        // Returns the shared map itself, so any change to it affects all instances.
        return distortionNames;
    }

    static {
        distortionNames = new HashMap();
        // Each putNames call adds two entries, number then name, giving eight tags in all: 2, 4,
        // 5, 7, 8, 9, 11 and 12.
        BuilderUtil.putNames(2, distortionNames, "Distortion Param 2", 4, "Distortion Param 4");
        BuilderUtil.putNames(5, distortionNames, "Distortion Scale", 7, "Distortion Correction");
        BuilderUtil.putNames(8, distortionNames, "Distortion Param 8", 9, "Distortion Param 9");
        BuilderUtil.putNames(11, distortionNames, "Distortion Param 11", 12, "Distortion N");
    }
}
