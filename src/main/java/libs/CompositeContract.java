package libs;

/**
 * Combination Interface, with all the other smaller interfaces.
 */
public interface CompositeContract extends ItemCallback, ItemProperties, ArchiveItem, ItemStream, ItemUpdate, EpubOutItem, OutItem, ItemOpener, ItemProgress, OutItemSink, ItemExtractor
{
}
