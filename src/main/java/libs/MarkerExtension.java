/*
 * Marker interface that adds no members to FileInformation.
 */
package libs;

public interface MarkerExtension extends FileInformation {
}
