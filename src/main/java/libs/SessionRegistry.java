package libs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class SessionRegistry {

	public static final Map registry = Collections
			.synchronizedMap(new HashMap());

	/** The one registry of enabled sessions, made on first use. */
	private static SessionRegistry instance;

	/** The keys of the sessions that are enabled. */
	public final java.util.Set<java.lang.String> enabledKeys = Collections
			.synchronizedSet(new java.util.HashSet<java.lang.String>());

	/** The one registry of enabled sessions. */
	public static synchronized SessionRegistry getInstance() {
		if (instance == null) {
			instance = new SessionRegistry() {
			};
		}
		return instance;
	}

	public static void removeByValue(final ServiceBinding service2) {
		final ArrayList<java.lang.String> keys = new ArrayList<>();
		synchronized (registry) {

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
}
