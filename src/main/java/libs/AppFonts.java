package libs;

/**
 * The typefaces of the app under the name some callers use; they are those of
 * {@link ColorResolver}.
 */
public abstract class AppFonts extends ColorResolver {
}
