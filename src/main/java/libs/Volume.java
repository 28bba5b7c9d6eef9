package libs;

/**
 * The volume of a cast receiver, as its status reports it and as a SET_VOLUME request sends it:
 * the level from 0 to 1, whether it is muted, the step by which the receiver changes it, the
 * time between steps, and how it can be controlled ("attenuation", "fixed" or "master").
 */
public final class Volume {
    public final float level;
    public final boolean muted;
    public final float increment;
    public final double stepInterval;
    public final String controlType;

    /** A volume of which the receiver reported nothing: level 0, not muted, no control type. */
    public Volume() {
        this(0F, false, 0F, 0D, "");
    }

    public Volume(float level, boolean muted, float increment, double stepInterval, String controlType) {
        this.level = level;
        this.muted = muted;
        this.increment = increment;
        this.stepInterval = stepInterval;
        this.controlType = controlType;
    }
}
