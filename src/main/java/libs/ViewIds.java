package libs;

/**
 * View resource ids under the name some callers use; the ids themselves are those of
 * {@link ResourceIds2}.
 */
public abstract class ViewIds extends ResourceIds2 {
}
