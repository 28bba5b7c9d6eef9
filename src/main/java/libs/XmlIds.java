package libs;

/**
 * Menu resource ids under the name some callers use; the ids themselves are those of
 * {@link MenuIds}.
 */
public abstract class XmlIds extends MenuIds {
}
