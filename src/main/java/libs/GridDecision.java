package libs;

/**
 * Told whether a grid was accepted or turned down.
 */
public interface GridDecision {
    void accept(FileGridView grid);

    void reject(FileGridView grid);
}
