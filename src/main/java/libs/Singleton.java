/*
 * Provides one shared SingletonBase instance, created when the class loads.
 */
package libs;

public final class Singleton extends SingletonBase {
    public static final Singleton INSTANCE = new Singleton();
}
