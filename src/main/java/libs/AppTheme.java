package libs;

/**
 * The skin's colours and drawables under the name some callers use; they are those of
 * {@link SkinManager}.
 */
public abstract class AppTheme extends SkinManager {
}
