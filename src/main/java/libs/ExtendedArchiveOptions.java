package libs;

/** Options of a file system whose entries are opened at an offset, as archive options are. */
public class ExtendedArchiveOptions extends ArchiveOptions {
}
