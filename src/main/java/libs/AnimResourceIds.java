package libs;

/**
 * Animation resource ids under the name some callers use; the ids themselves are those of
 * {@link AnimIds}.
 */
public abstract class AnimResourceIds extends AnimIds {
}
