package libs;

/**
 * A cipher made by a crypto provider for an algorithm name.
 */
public interface Engine {
}
