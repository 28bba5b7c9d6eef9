package libs;

/**
 * A state that others are copied from (see {@link CopyableState}).
 */
public class SourceState extends BaseState {
}
