package libs;

/**
 * Base of a class that has one shared instance, created when the class loads.
 */
public abstract class SingletonBase {
}
