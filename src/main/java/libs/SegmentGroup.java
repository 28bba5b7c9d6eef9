package libs;

/**
 * The group a {@link Segment3} belongs to, held as its parent. The code asks nothing of it yet,
 * so it declares no members.
 */
public final class SegmentGroup {
}
