/*
 * An XmlNode subtype with no members of its own.
 */
package libs;

public final class PlaceholderTask extends XmlNode {
}
