package libs;

/**
 * Drawable resource ids under the name some callers use; the ids themselves are those of
 * {@link DrawableIds}.
 */
public abstract class ResourceDrawables extends DrawableIds {
}
