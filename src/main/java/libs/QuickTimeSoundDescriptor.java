/*
 * Metadata directory named QuickTime Sound. Its tag-name map is a single static table shared by
 * all instances and filled once at class load with the common tags plus five sound tags, 769 to
 * 773. Each instance gets its own SoundHandler.
 */
package libs;

import java.util.HashMap;

public class QuickTimeSoundDescriptor extends MetadataDirectory {
    public static final HashMap DESCRIPTIONS = new HashMap();

    public QuickTimeSoundDescriptor() {
        this.descriptor = new SoundHandler(this, (byte) 2);
    }

    @Override
    public final String getName() {
        return "QuickTime Sound";
    }

    @Override
    public final HashMap getTagNameMap() {
        // Returns the shared map itself, so a change made through it affects every instance.
        return DESCRIPTIONS;
    }

    static {
        DescriptorMap.addCommonTags(DESCRIPTIONS);
        DESCRIPTIONS.put(Integer.valueOf(769), "Format");
        DESCRIPTIONS.put(Integer.valueOf(770), "Number of Channels");
        DESCRIPTIONS.put(Integer.valueOf(771), "Sample Size");
        DESCRIPTIONS.put(Integer.valueOf(772), "Sample Rate");
        DESCRIPTIONS.put(Integer.valueOf(773), "Balance");
    }
}
