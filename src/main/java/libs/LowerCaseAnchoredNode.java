/*
 * AnchoredNode that also keeps name lower-cased with Locale.ROOT, or null when ColorUtils.hasText
 * rejects it.
 */
package libs;

import java.util.Locale;

public final class LowerCaseAnchoredNode extends AnchoredNode
{
	public final java.lang.String lowerName;

	public LowerCaseAnchoredNode(SerialDelegate parent, java.lang.String name, java.lang.String namespace, java.lang.String tagName)
	{
		super(parent, namespace, tagName);
		lowerName = ColorUtils.hasText(name) ? name.toLowerCase(Locale.ROOT) : null;
	}
}
