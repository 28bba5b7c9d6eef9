package libs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class SessionRegistry {

	public static final Map registry = Collections
			.synchronizedMap(new HashMap());

	public static void removeByValue(final ServiceBinding service2) {
		final ArrayList<java.lang.String> keys = new ArrayList<>();

		for (final Map.Entry entry : (java.util.Set<Map.Entry>) registry.entrySet()) {
			if (entry.getValue() == service2) {
				keys.add((java.lang.String) entry.getKey());
			}
		}

		for (final java.lang.String k : keys) {
			registry.remove(k);
		}
	}
}
