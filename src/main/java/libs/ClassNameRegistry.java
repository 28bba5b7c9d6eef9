/*
 * On class loading, a static block puts this class's own name into a local vector.
 */
package libs;

import java.util.Vector;

public final class ClassNameRegistry
{
	static
	{
		final java.lang.String canonicalName = ClassNameRegistry.class.getName();
		final Vector<java.lang.String> names = new Vector<>();
		names.addElement(canonicalName);
	}
}
