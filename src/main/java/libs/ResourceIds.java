/*
 * Holds two static int resource identifiers, doc_provider and isTablet.
 */
package libs;

public abstract class ResourceIds {
	public static int doc_provider = 2130968576;
	public static int isTablet = 2130968577;
}
