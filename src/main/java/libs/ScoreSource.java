package libs;

/**
 * Something that a ScoredItem ranks by its score.
 */
public interface ScoreSource {
}
