package libs;

/**
 * DEFAULT_ANGLE is computed once, when this class is first initialized, and never recomputed.
 */
public abstract class AngleConstants {
    // 45 dp converted to pixels.
    public static final int DEFAULT_ANGLE = ScreenUtil.dpToPx(45.0F);
}
