/*
 * Static setup fixes defaultVersion at 0 and binds two package schema URIs to SchemaBinding
 * objects, each in its own new HashMap.
 */
package libs;

import java.util.HashMap;

public abstract class PackageConstants {

	static {
		defaultVersion = 0;
		BindingKind kind;
		// kind is assigned inside this call and reused below, so both bindings get
		// BindingKind.DEFAULT.
		new HashMap<>().put("http://schemas.openxmlformats.org/package/2006/relationships", new SchemaBinding(kind = BindingKind.DEFAULT));
		new HashMap<>().put("http://schemas.openxmlformats.org/package/2006/content-types", new SchemaBinding(kind));
	}	
	
	public static final int defaultVersion;
}
