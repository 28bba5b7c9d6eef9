package libs;

/**
 * An output archive whose compression method, level and thread count can be set.
 */
public interface ArchiveEntry2 extends ArchiveOutput {
}
