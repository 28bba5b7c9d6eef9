package libs;

/**
 * Layout resource ids under the name some callers use; the ids themselves are those of
 * {@link UiResourceIds}.
 */
public abstract class ResourceLayouts extends UiResourceIds {
}
