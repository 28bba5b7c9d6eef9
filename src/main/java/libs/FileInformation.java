package libs;

/**
 * Declares no members; it only marks types, and MarkerExtension extends it.
 */
public interface FileInformation {
}
