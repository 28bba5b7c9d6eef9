/*
 * Six shared colour presets, each holding three-element saturation, brightness and hueShift
 * arrays. All presets start from the same defaults, and the static block overrides selected
 * elements. The arrays are final, but their elements stay writable, so changing one alters that
 * preset for every user.
 */
package libs;

public final class ThemeColors {
  public static final ThemeColors DEFAULT = new ThemeColors();
  public static final ThemeColors PRIMARY = new ThemeColors();
  public static final ThemeColors SECONDARY = new ThemeColors();
  public static final ThemeColors TERTIARY = new ThemeColors();
  public static final ThemeColors ACCENT = new ThemeColors();
  public static final ThemeColors MUTED = new ThemeColors();

  /**
   * Default values before the static block runs; hueShift is never overridden, so every preset
   * keeps {0.24, 0.52, 0.24}.
   */
  public final float[] saturation = {0.0f, 0.5f, 1.0f};
  public final float[] brightness = {0.0f, 0.5f, 1.0f};
  public final float[] hueShift = {0.24f, 0.52f, 0.24f};

  static {
    // The first three presets end with saturation {0.35, 1.0, 1.0}, and the last three with {0.0,
    // 0.3, 0.4}. Brightness pairs up: SECONDARY and MUTED both become {0.0, 0.26, 0.45}.
    DEFAULT.brightness[0] = 0.55f;
    DEFAULT.brightness[1] = 0.74f;
    DEFAULT.saturation[0] = 0.35f;
    DEFAULT.saturation[1] = 1.0f;
    PRIMARY.brightness[0] = 0.3f;
    PRIMARY.brightness[1] = 0.5f;
    PRIMARY.brightness[2] = 0.7f;
    PRIMARY.saturation[0] = 0.35f;
    PRIMARY.saturation[1] = 1.0f;
    SECONDARY.brightness[1] = 0.26f;
    SECONDARY.brightness[2] = 0.45f;
    SECONDARY.saturation[0] = 0.35f;
    SECONDARY.saturation[1] = 1.0f;
    TERTIARY.brightness[0] = 0.55f;
    TERTIARY.brightness[1] = 0.74f;
    TERTIARY.saturation[1] = 0.3f;
    TERTIARY.saturation[2] = 0.4f;
    ACCENT.brightness[0] = 0.3f;
    ACCENT.brightness[1] = 0.5f;
    ACCENT.brightness[2] = 0.7f;
    ACCENT.saturation[1] = 0.3f;
    ACCENT.saturation[2] = 0.4f;
    MUTED.brightness[1] = 0.26f;
    MUTED.brightness[2] = 0.45f;
    MUTED.saturation[1] = 0.3f;
    MUTED.saturation[2] = 0.4f;
  }

  public ThemeColors() {
  }
}
